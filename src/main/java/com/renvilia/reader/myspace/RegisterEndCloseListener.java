/*
 * Click listener that closes the registration end screen by finishing its activity.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RegisterEndCloseListener implements View.OnClickListener {

	final WLanRegisterEnd activity;

	RegisterEndCloseListener(WLanRegisterEnd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
