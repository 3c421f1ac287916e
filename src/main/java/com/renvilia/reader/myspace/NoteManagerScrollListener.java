/*
 * Records on the note manager whether the list is scrolled to its end. The last visible row counts
 * as the end.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class NoteManagerScrollListener implements AbsListView.OnScrollListener {
	final NoteManager manager;

	NoteManagerScrollListener(NoteManager manager) {
		this.manager = manager;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 14 plus 6 visible equals 20 total, which is the end.
		boolean hasFooter = firstVisibleItem + visibleItemCount == totalItemCount;
		if (hasFooter) {
			manager.atListEnd = true;
		} else {
			manager.atListEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
