/*
 * Toggles the sina share target for a comment. Selecting it sets shareType to "2", shows the
 * highlighted logo, and uses the comment_issue_sina_hint string without its first character as the
 * hint. Deselecting clears shareType and restores the plain description hint. Either way the
 * tencent, renren and kaixin logos and flags are reset, so after this click only sina can be
 * selected.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.R;

class ShareSinaClickListener implements View.OnClickListener {
	final BookAbstractCommentEntry entry;
	
	ShareSinaClickListener(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void onClick(View v) {
		entry.sinaSelected = !(entry.sinaSelected);
		if (entry.sinaSelected) {
			entry.shareType = "2";
			entry.sinaLogo.setBackgroundResource(R.drawable.share_weibo_sina);
			entry.commentEdit.setHint(entry.hostContext.getString(R.string.comment_issue_sina_hint).substring(1));
		} else {
			entry.shareType = "";
			entry.sinaLogo.setBackgroundResource(R.drawable.share_weibo_sina_unclick);
            entry.commentEdit.setHint(entry.hostContext.getString(R.string.comment_issue_desc));
		}
		entry.tencentLogo.setBackgroundDrawable(entry.hostContext.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
		entry.tencentSelected = false;
		entry.renrenLogo.setBackgroundDrawable(entry.hostContext.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
		entry.renrenSelected = false;
		entry.kaixinLogo.setBackgroundDrawable(entry.hostContext.getResources().getDrawable(R.drawable.share_weibo_kaixin_unclick));
		entry.kaixinSelected = false;
	}
}
