/*
 * Hands the detail screen's flower callback to LoginManager.loginOrExecute on each click, using
 * the clicked view's context rather than the screen's own.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class CommentDetailLinkClickListener implements View.OnClickListener{

	final CommentDetail detail;
	CommentDetailLinkClickListener(CommentDetail detail){
		this.detail = detail;
	}
	@Override
	public void onClick(View v) {
		com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(v.getContext(), detail.flowerLoginCallback);
	}

}
