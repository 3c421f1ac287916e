/*
 * Submit button handler that trims the input text. If nothing remains, it shows a not-empty toast;
 * otherwise it shows the progress dialog and submits.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

class CommentIssueValidateClickListener implements View.OnClickListener {

	final CommentIssue issue;

	CommentIssueValidateClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(View view) {
		// Because of the trim, input made only of whitespace counts as empty.
		issue.userAccount = issue.inputEdit.getText().toString().trim();
		if (issue.userAccount == null || issue.userAccount.equals("")) {
			// A null contentId chooses the feedback message; any other value chooses the comment
			// message.
			if (issue.contentId == null) {
				Toast.makeText(issue, R.string.feedback_not_empty, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(issue, R.string.comment_issue_not_empty, Toast.LENGTH_SHORT).show();
			}
		} else {
			issue.showProgressDialog();
			issue.submitComment();
		}
	}
}
