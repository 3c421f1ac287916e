/*
 * Login callback whose execute opens PresentBook from the chapter list, passing bookName as
 * book_name and contentId as book_id.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterListPresentTask extends LoginCallback {

	final BookChapterList chapterList;

	ChapterListPresentTask(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.chapterList.mContext, PresentBook.class);
		intent.putExtra("book_name", this.chapterList.bookName);
		intent.putExtra("book_id", this.chapterList.contentId);
		this.chapterList.startActivity(intent);
	}
}
