/*
 * Hands the detail screen's egg callback to LoginManager.loginOrExecute on each click, using the
 * screen's stored context rather than the view's.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class CommentDetailLoginClickListener implements View.OnClickListener{

	final CommentDetail detail;
	CommentDetailLoginClickListener(CommentDetail detail){
		this.detail = detail;
	}
	@Override
	public void onClick(View v) {
		com.renvilia.reader.txcf.login.LoginManager.loginOrExecute(detail.mContext, detail.eggLoginCallback);
	}

}
