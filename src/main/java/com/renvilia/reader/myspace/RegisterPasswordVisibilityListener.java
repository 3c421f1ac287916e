/*
 * Switches the registration password field between visible and masked text as the checkbox
 * changes, logging each new state under the screen's logTag.
 */
package com.renvilia.reader.myspace;

import android.text.InputType;
import android.widget.CompoundButton;

class RegisterPasswordVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {

	final WLanRegister register;

	RegisterPasswordVisibilityListener(WLanRegister register) {
		this.register = register;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.logInfo(this.register.logTag, "isChecked: " + isChecked);
		// Both branches keep TYPE_CLASS_TEXT and swap only the password variation flag.
		if (isChecked) {
			this.register.passwordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		} else {
			this.register.passwordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		}
	}
}
