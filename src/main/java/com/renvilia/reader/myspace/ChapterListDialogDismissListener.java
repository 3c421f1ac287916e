/*
 * Dialog button listener that keeps the chapter list but takes no action on click, leaving any
 * outcome to the dialog itself.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ChapterListDialogDismissListener implements
		DialogInterface.OnClickListener {

	final BookChapterList chapterList;

	ChapterListDialogDismissListener(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
