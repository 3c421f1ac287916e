/*
 * Login callback that opens CommentIssue for the current book, putting the activity's contentId
 * under the CONTENTID extra.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenCommentIssueTask3 extends LoginCallback {
	final ListeningBookActivity owner;

	OpenCommentIssueTask3(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.mContext, CommentIssue.class);
		intent.putExtra("CONTENTID", owner.contentId);
		owner.startActivity(intent);
	}
}
