/*
 * Handles the note manager's toolbar buttons, chosen by the numeric view tag. Tag 0 closes the
 * toolbar and reloads from page 1 as a refresh. Tag 7 closes it and requests the note list with
 * type 2. Both skip the request when one is pending.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class NoteManagerToolbarClickListener implements View.OnClickListener {
	final NoteManager manager;

	NoteManagerToolbarClickListener(NoteManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		// The tag must parse as an integer; tags other than 0 and 7 do nothing.
		switch (Integer.parseInt(v.getTag().toString())) {
		case 0:
			manager.toolbar.dismiss();
			if (manager.toolbar != null) {
				manager.toolbar = null;
			}
			if (!manager.isRequestPending()) {
				manager.refreshing = true;
				manager.page = 1;
				manager.loadNotes();
			}
			break;
		case 7:
			manager.toolbar.dismiss();

			// 获得笔记列表
			if (!manager.isRequestPending()) {
				manager.requestType = 2;

				manager.requestNotes(manager.requestType, manager.contentId, null);
			}
			break;
		default:
			break;
		}
	}
}
