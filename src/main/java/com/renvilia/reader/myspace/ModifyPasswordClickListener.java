/*
 * Click listener that submits the password change by calling the activity's savePassword.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ModifyPasswordClickListener implements View.OnClickListener {

	final WlanModifyPassword activity;

	ModifyPasswordClickListener(WlanModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.savePassword();
	}
}
