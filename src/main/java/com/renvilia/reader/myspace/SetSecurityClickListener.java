/*
 * Click listener that submits the security question through the activity's submitSecurityQuestion.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SetSecurityClickListener implements View.OnClickListener {

	final WLanSetMySecurity activity;

	SetSecurityClickListener(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitSecurityQuestion();
	}

}
