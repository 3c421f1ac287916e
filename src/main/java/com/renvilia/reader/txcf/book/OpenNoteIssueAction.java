package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.NoteIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * After login, opens the note editor for the current book and selected text.
 */
class OpenNoteIssueAction extends LoginCallback {
    final BookReader reader;

    OpenNoteIssueAction(BookReader reader) {
        this.reader = reader;
    }

	@Override
	public void execute() {
		Intent intent = new Intent(reader.mContext,NoteIssue.class);
		intent.putExtra("CONTENT_ID_TAG", reader.contentId);
		// ticketInfo holds the text last selected in the display view and may be null.
		intent.putExtra("CONTENT_TAG", reader.ticketInfo);
		reader.startActivity(intent);
		// Leaves selection mode so the selection is not kept after the editor opens.
		reader.setTouchMode(false);
	}
}
