/*
 * A LoginCallback whose execute() starts the CommentIssue activity from the PaperMoreActionView's
 * context, with no extras on the intent.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class PaperMoreCommentAction extends LoginCallback {
	final PaperMoreActionView activity;

	
	PaperMoreCommentAction(PaperMoreActionView a) {
		super();
		activity = a;
	}
	@Override
	public void execute() {
		Intent intent = new Intent(activity.context, CommentIssue.class);
		activity.context.startActivity(intent);
	}

}
