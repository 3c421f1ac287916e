/*
 * When the note was opened for update and not from the space screen, this reopens the note manager
 * for the same content id. In every case it then returns the launching intent with result code 1
 * and finishes.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

class NoteIssueExitAfterUpdateListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueExitAfterUpdateListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (issue.updateFlag.equals("update") && !issue.spaceNoteFlag.equals("space")) {
			// 进入笔记管理界面
			Intent intent = new Intent(issue,
					NoteManager.class);

			intent.putExtra("CONTENT_ID_TAG", issue.contentId);

			issue.startActivity(intent);
		}

		Intent result = issue.getIntent();
		issue.setResult(1, result);
		issue.finish();
	}
}
