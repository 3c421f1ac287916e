/*
 * Item click listener for LocalBookChapterList. It maps the tapped row position to the same index
 * in the list's offsets and always finishes the activity.
 */
package com.renvilia.reader.txcf.book.localbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A chapter was picked: its offset goes back to the reader.
 */
class ChapterPickListener implements AdapterView.OnItemClickListener {
	final LocalBookChapterList list;

	ChapterPickListener(LocalBookChapterList list) {
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// If offsets is missing, or the row lies beyond it because there are more titles than
		// offsets, no result is set and the caller gets RESULT_CANCELED. finish still runs.
		if (list.offsets != null && position < list.offsets.size()) {
			Intent data = new Intent();
			data.putExtra(LocalBookChapterList.EXTRA_OFFSET, list.offsets.get(position).intValue());
			list.setResult(Activity.RESULT_OK, data);
		}
		list.finish();
	}
}
