/*
 * Click handler that passes the activity's stored loginCallback and context to
 * LoginManager.loginOrExecute.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class LoginClickListener2 implements View.OnClickListener {

	final ChapterProductInfo activity;

	LoginClickListener2(ChapterProductInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginManager.loginOrExecute(activity.activityContext,
				activity.loginCallback);

	}
}
