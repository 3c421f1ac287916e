/*
 * Click handler that passes the list screen's loginStateListener to LoginManager.loginOrExecute,
 * using the clicked view's context.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class CommentMainLoginClickListener implements View.OnClickListener {

	final CommentMain main;

	CommentMainLoginClickListener(final CommentMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		LoginManager.loginOrExecute(view.getContext(), main.loginStateListener);
	}
}
