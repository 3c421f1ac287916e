/*
 * Login callback whose execute opens RecommendBook from the chapter list, passing bookName under
 * BOOKNAME_TAG and contentId under CONTENT_ID_TAG.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterListRecommendTask extends LoginCallback {

	final BookChapterList chapterList;

	ChapterListRecommendTask(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void execute() {

		Intent intent = new Intent(this.chapterList.mContext, RecommendBook.class);
		intent.putExtra("BOOKNAME_TAG", this.chapterList.bookName);
		intent.putExtra("CONTENT_ID_TAG", this.chapterList.contentId);
		this.chapterList.startActivity(intent);
	}
}
