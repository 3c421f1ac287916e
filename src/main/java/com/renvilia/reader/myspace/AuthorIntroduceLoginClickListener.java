/*
 * Routes a click on an author-introduction view to LoginManager.loginOrExecute, passing that
 * screen's context and login listener.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class AuthorIntroduceLoginClickListener implements View.OnClickListener {
	final AuthorIntroduce introduce;

	AuthorIntroduceLoginClickListener(AuthorIntroduce introduce) {
		this.introduce = introduce;
	}

	@Override
	public void onClick(View v) {
        LoginManager.loginOrExecute(introduce.mContext, introduce.loginListener);
	}
}
