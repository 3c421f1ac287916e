/*
 * After an update that did not start from the space screen, this reopens the note manager with the
 * current content id. It always passes back the launching intent with result code 1 and finishes.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class NoteIssueReturnToManagerListener implements
		DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueReturnToManagerListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (issue.updateFlag.equals("update")
				&& !issue.spaceNoteFlag.equals("space")) {
			Intent intent = new Intent(issue, NoteManager.class);
			intent.putExtra("CONTENT_ID_TAG",
					issue.contentId);

			issue.startActivity(intent);
		}

		Intent result = issue.getIntent();
		issue.setResult(1, result);
		issue.finish();
	}
}
