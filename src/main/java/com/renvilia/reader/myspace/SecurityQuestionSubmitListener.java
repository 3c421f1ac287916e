/*
 * Submit button click that sends the security-question answer straight through submitAnswer, with
 * no state check first.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SecurityQuestionSubmitListener implements View.OnClickListener
{

    final PasswordSecurityQuestionValidate activity;

    SecurityQuestionSubmitListener( PasswordSecurityQuestionValidate activity)
    {
	super();
	this.activity = activity;
    }

    @Override
    public void onClick ( View v )
    {
	activity.submitAnswer();
    }
}
