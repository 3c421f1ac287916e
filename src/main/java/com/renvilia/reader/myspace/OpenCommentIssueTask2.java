/*
 * Login callback that opens the CommentIssue screen from the page's activity; NavClickListener
 * hands it to LoginManager for tag 3.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenCommentIssueTask2 extends LoginCallback {
	final BookMainPageView page;

	OpenCommentIssueTask2(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(page.activity, CommentIssue.class);
		page.activity.startActivity(intent);
	}
}
