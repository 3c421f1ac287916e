/*
 * Login-result callback for the security-question screen. It calls submitQuestion again only when
 * login succeeded and the pending request code was 157; any other outcome does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SecurityQuestionLoginCallback implements StateCallback {

	final MySpaceSetSecurityQuestionActivity activity;
	final int requestCode;
	
	SecurityQuestionLoginCallback(MySpaceSetSecurityQuestionActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
    @Override
    public void onResult(boolean success) {
        if (success) {
            if (requestCode == 157) {
                activity.submitQuestion();
            }
        }
    }
}
