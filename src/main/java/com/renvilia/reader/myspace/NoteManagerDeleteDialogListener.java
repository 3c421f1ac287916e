/*
 * Confirms a note deletion. Unless a request is already pending, it shows the loading dialog with
 * the delete message and blocks cancelling. It then sends request 137 with a delete-note body
 * built from the type, the content id and the note id given at construction.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NoteManagerDeleteDialogListener implements DialogInterface.OnClickListener {
	final NoteManager manager;
	final int type;
	final String id;
	final String contentId;

	NoteManagerDeleteDialogListener(NoteManager manager, int type, String id,
			String contentId) {
		this.manager = manager;
		this.type = type;
		this.id = id;
		this.contentId = contentId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!manager.isRequestPending()) {
			manager.loadingDialog.setMessage(manager.getString(R.string.recently_read_delete_dialog));
			manager.loadingDialog.show();
			// Cleared here; NoteManagerCancelListener sets it back to true when the dialog is
			// cancelled.
			manager.cancelable = false;
			CM_Utility.sendRequest(137,
					ApiRequestBuilder.getInstance().buildDeleteNoteXml(type,
							contentId, id), ScreenType.NOTE_MANAGER);
		}
	}
}
