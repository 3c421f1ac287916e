/*
 * Toggles the Renren share choice on the comment entry. Selecting it sets shareType to "5", the
 * selected logo and a Renren hint; deselecting restores an empty shareType, the plain logo and the
 * default hint. Either way the Sina, Tencent and Kaixin logos and flags are reset, so this choice
 * excludes the others.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.R;

class RenrenToggleListener implements View.OnClickListener {
	RenrenToggleListener(BookAbstractCommentEntry owner) {
		_parent = owner;
	}

	@Override
	public void onClick(View v) {
		_parent.renrenSelected = !_parent.renrenSelected;
		if (_parent.renrenSelected) {
			_parent.shareType = "5";
			_parent.renrenLogo.setBackgroundResource(R.drawable.share_weibo_renren);
			// substring(1) shows the hint string without its first character.
			_parent.commentEdit.setHint(_parent.hostContext.getString(R.string.comment_issue_renren_hint).substring(1));
		} else {
			_parent.shareType = "";
			_parent.renrenLogo.setBackgroundResource(R.drawable.share_weibo_renren_unclick);
			_parent.commentEdit.setHint(_parent.hostContext.getString(R.string.comment_issue_desc));
		}
		_parent.sinaLogo.setBackgroundDrawable(_parent.hostContext.getResources().getDrawable(
				R.drawable.share_weibo_sina_unclick));
		_parent.sinaSelected = false;
		_parent.tencentLogo.setBackgroundDrawable(_parent.hostContext.getResources().getDrawable(
				R.drawable.share_weibo_tencent_unclick));
		_parent.tencentSelected = false;
		_parent.kaixinLogo.setBackgroundDrawable(_parent.hostContext.getResources().getDrawable(
				R.drawable.share_weibo_kaixin_unclick));
		_parent.kaixinSelected = false;
	}

	BookAbstractCommentEntry _parent;
}
