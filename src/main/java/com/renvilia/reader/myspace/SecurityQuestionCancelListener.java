/*
 * When the security-question dialog is cancelled, sets the activity's skipResponse flag to true;
 * nothing else is undone.
 */
package com.renvilia.reader.myspace;

class SecurityQuestionCancelListener implements DialogCancelListener {

	final MySpaceSetSecurityQuestionActivity activity;
	
	SecurityQuestionCancelListener(MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void cancel() {
        activity.skipResponse = true;
    }
}
