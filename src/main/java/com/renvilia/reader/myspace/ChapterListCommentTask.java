/*
 * Login callback whose execute opens CommentIssue from the chapter list's context with no extras
 * attached.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterListCommentTask extends LoginCallback {

	final BookChapterList chapterList;

	ChapterListCommentTask(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.chapterList.mContext, CommentIssue.class);
		this.chapterList.startActivity(intent);
	}
}
