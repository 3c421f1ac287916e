/*
 * Handles a tap in the note list. A tap on the "more" footer loads the next page unless a request
 * is pending. Any other row opens NoteIssue in update mode with the content id and, when the list
 * exists, that note's id and text.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.model.NoteInfo;

class NoteManagerItemClickListener implements AdapterView.OnItemClickListener {
	final NoteManager manager;

	NoteManagerItemClickListener(NoteManager manager) {
		this.manager = manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Same footer test as the adapter: the row at index noteList.size() exists only while the
		// list is below maxCount.
		if (position == manager.noteList.size() && manager.noteList.size() < manager.maxCount){
			if (!manager.isRequestPending()) {
				// The page goes up before loading; the cancel listener steps it back if the load
				// is cancelled.
				++manager.page;
				manager.loadNotes();
			}
		} else {
			// 进入笔记填写界面
			Intent intent = new Intent(v.getContext(),
					NoteIssue.class);
			intent.putExtra("CONTENT_ID_TAG",
					manager.contentId);
			if (manager.noteList != null) {
				intent.putExtra("NOTE_ID_TAG", ((NoteInfo) manager.noteList
						.get(position)).getNoteId());
				intent.putExtra("NOTE_CONTENT_ID",
						((NoteInfo) manager.noteList.get(position)).getNoteContent());
			}

			intent.putExtra("mIsUpdateFlag",
					"update");

			manager.startActivity(intent);
		}
	}
}
