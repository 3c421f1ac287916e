/*
 * Click handler that passes the activity's loginCallbackLogin to LoginManager.loginOrExecute,
 * using the activity's mContext.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginClickListener3 implements android.view.View.OnClickListener {
	final ListeningBookActivity owner;

	LoginClickListener3(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(owner.mContext, owner.loginCallbackLogin);
	}
}
