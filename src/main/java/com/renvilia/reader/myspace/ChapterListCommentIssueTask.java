/*
 * Login callback whose execute opens CommentIssue from the chapter list's context, passing the
 * book's contentId under the CONTENTID extra.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ChapterListCommentIssueTask extends LoginCallback {

	final BookChapterList chapterList;

	ChapterListCommentIssueTask(BookChapterList chapterList) {
		this.chapterList = chapterList;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(this.chapterList.mContext, CommentIssue.class);
		intent.putExtra("CONTENTID", this.chapterList.contentId);
		this.chapterList.startActivity(intent);
	}
}
