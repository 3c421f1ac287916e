/*
 * Login callback that opens the CommentIssue activity with no extras, so no content id is passed
 * to it.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenCommentIssueTaskTwo extends LoginCallback {
	final ListeningBookActivity owner;

	OpenCommentIssueTaskTwo(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.mContext, CommentIssue.class);
		owner.startActivity(intent);
	}
}
