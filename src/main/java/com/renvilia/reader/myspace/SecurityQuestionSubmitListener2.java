/*
 * Submit-button handler for the security question. It reads the trimmed question and answer into
 * the activity's fields, then checks them in order: an empty question shows the question alert, an
 * empty answer shows the answer alert, and otherwise submitQuestion runs.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

class SecurityQuestionSubmitListener2 implements View.OnClickListener {

	final MySpaceSetSecurityQuestionActivity activity;
	
	SecurityQuestionSubmitListener2(MySpaceSetSecurityQuestionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // The fields are written before the checks, so they hold the trimmed input even when
        // submission is refused; input made only of spaces becomes empty and is rejected.
        activity.question = activity.questionInput.getText().toString().trim();
        activity.answer = activity.answerInput.getText().toString().trim();

        if ("".equals(activity.question)) {
            Toast.makeText(
                    activity,
                    activity.getResources()
                            .getString(R.string.set_security_question_alert_question),
                    Toast.LENGTH_SHORT).show();
        } else if ("".equals(activity.answer)) {
            Toast.makeText(
                    activity,
                    activity.getResources()
                            .getString(R.string.set_security_question_alert_answer),
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.submitQuestion();
        }
		
	}
}
