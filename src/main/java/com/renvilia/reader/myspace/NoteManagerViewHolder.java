/*
 * Holds one note row's number and content views for the note manager adapter.
 */
package com.renvilia.reader.myspace;

import android.widget.TextView;

class NoteManagerViewHolder {
	public TextView sequenceView;
	public TextView contentView;
	final NoteManagerAdapter adapter;

	NoteManagerViewHolder(NoteManagerAdapter adapter) {
		this.adapter = adapter;
	}
}
