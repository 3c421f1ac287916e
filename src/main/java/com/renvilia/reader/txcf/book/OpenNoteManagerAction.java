/*
 * Login callback that starts the NoteManager screen, passing the reader's contentId under the
 * CONTENT_ID_TAG extra key.
 */
package com.renvilia.reader.txcf.book;

import android.content.Intent;

import com.renvilia.reader.myspace.NoteManager;
import com.renvilia.reader.txcf.login.LoginCallback;

class OpenNoteManagerAction extends LoginCallback {
    final BookReader reader;

    OpenNoteManagerAction(BookReader reader) {
        this.reader = reader;
    }

	@Override
	public void execute() {
		Intent intent = new Intent(reader.mContext,NoteManager.class);
		intent.putExtra("CONTENT_ID_TAG", reader.contentId);
		reader.startActivity(intent);
	}
}
