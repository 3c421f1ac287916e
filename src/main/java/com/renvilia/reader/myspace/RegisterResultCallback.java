/*
 * Login result callback for registration. On success it clears the verification code field and
 * resumes the action it was created for. Action 1 submits the registration, and 166 re-handles the
 * trimmed username. Action 164 sends request 164 built from "5" and "" for the WLAN_REGISTER
 * screen. A failure, or any other action, does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class RegisterResultCallback implements StateCallback {

	final int action;
	final WLanRegister register;

	RegisterResultCallback(WLanRegister register, int action) {
		this.register = register;
		this.action = action;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if (action == 1) {
				register.verificationCodeEdit.setText("");
				register.submitRegistration();
			} else if (action == 166) {
				register.verificationCodeEdit.setText("");
				String name = register.usernameEdit.getText().toString().trim();
				register.handleUsernameInput(name);
			} else if (action == 164) {
				register.verificationCodeEdit.setText("");
				CM_Utility.sendRequest(164,
						ApiRequestBuilder.getInstance().buildVerificationsXml(
								"5", ""), ScreenType.WLAN_REGISTER);
			}
		}
	}
}
