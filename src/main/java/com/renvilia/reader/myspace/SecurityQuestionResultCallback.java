/*
 * After a connection state check, submits the security-question answer if the check succeeded; a
 * failure does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SecurityQuestionResultCallback implements StateCallback
{

    final PasswordSecurityQuestionValidate activity;

    SecurityQuestionResultCallback(
	    PasswordSecurityQuestionValidate activity )
    {
	super();
	this.activity = activity;
    }

    @Override
    public void onResult ( boolean success )
    {
	if ( success )
	{
	    activity.submitAnswer();
	}
    }
}
