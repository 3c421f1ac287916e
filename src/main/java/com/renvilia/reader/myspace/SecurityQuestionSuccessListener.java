/*
 * Click handler for the completed security-question step. It shows the success toast, then
 * finishes the activity; the toast was already queued before finish, so it still appears.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

class SecurityQuestionSuccessListener implements View.OnClickListener {

	final MySpaceSetSecurityQuestionActivity activity;
	
	SecurityQuestionSuccessListener(MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_success), Toast.LENGTH_SHORT).show();
		activity.finish();
	}
	
}
