/*
 * Reply button handler that passes the detail screen's context and replyLoginCallback to
 * LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

	/**
	 * 回复按钮
	 */
	class CommentDetailLoginClickListener2 implements View.OnClickListener {

		final CommentDetail detail;

		CommentDetailLoginClickListener2(final CommentDetail detail) {
			this.detail = detail;
		}

		@Override
		public void onClick(View view) {
			LoginManager.loginOrExecute(detail.mContext, detail.replyLoginCallback);
		}
	}
