/*
 * Click listener that starts the password reset by calling the activity's submitPhoneNumber.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {

	final WLanResetPassword activity;

	ResetPasswordClickListener(WLanResetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.submitPhoneNumber();
	}
}
