/*
 * Toggles the kaixin share target for a comment. Selecting it sets shareType to "4", shows the
 * highlighted logo, and uses the comment_issue_kaixin_hint string without its first character as
 * the hint. Deselecting clears shareType and restores the plain description hint. Either way the
 * sina, tencent and renren logos and flags are reset, so after this click only kaixin can be
 * selected.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.R;

class ShareKaixinClickListener implements View.OnClickListener {
	final BookAbstractCommentEntry entry;
	
	ShareKaixinClickListener(BookAbstractCommentEntry ba) {
		entry = ba;
	}
	
	@Override
	public void onClick(View v) {
		entry.kaixinSelected = !(entry.kaixinSelected);
		if (entry.kaixinSelected) {
		    entry.shareType = "4";
		    entry.kaixinLogo.setBackgroundResource(R.drawable.share_weibo_kaixin);
		    // substring(1) drops the hint string's first character, which fails if the string is
		    // empty.
		    entry.commentEdit.setHint(entry.hostContext.getString(R.string.comment_issue_kaixin_hint).substring(1));
		} else {
			entry.shareType = "";
		    entry.kaixinLogo.setBackgroundResource(R.drawable.share_weibo_kaixin_unclick);
		    entry.commentEdit.setHint(entry.hostContext.getString(R.string.comment_issue_desc));
		}
		
		entry.sinaLogo.setBackgroundDrawable(entry.hostContext.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
		entry.sinaSelected = false;
		entry.tencentLogo.setBackgroundDrawable(entry.hostContext.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
		entry.tencentSelected = false;
		entry.renrenLogo.setBackgroundDrawable(entry.hostContext.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
		entry.renrenSelected = false;
	}
}
