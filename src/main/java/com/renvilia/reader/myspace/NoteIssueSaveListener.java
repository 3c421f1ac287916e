/*
 * Only when checkNetwork returns false does this show the wait dialog and send request 137 to the
 * note issue screen. The request body is a delete-note body built from type 3, the content id and
 * the note id; when checkNetwork returns true, nothing happens.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NoteIssueSaveListener implements DialogInterface.OnClickListener {
	final NoteIssue issue;

	NoteIssueSaveListener(NoteIssue issue) {
		this.issue = issue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!issue.checkNetwork()) {
			/*the content should be deleted by current content_id & note_id*/
			issue.showWaitDialog();
			CM_Utility.sendRequest(137,
					ApiRequestBuilder.getInstance().buildDeleteNoteXml(3,
							issue.contentId, issue.noteId),
							ScreenType.NOTE_ISSUE);
		}
	}
}
