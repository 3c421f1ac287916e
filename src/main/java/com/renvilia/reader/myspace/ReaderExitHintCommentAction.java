/*
 * Login callback that opens CommentIssue from the hint's appContext, passing the hint's contentId
 * under CONTENTID, and starts it through the hint activity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderExitHintCommentAction extends LoginCallback {

	final ReaderExitHint hint;

	ReaderExitHintCommentAction(ReaderExitHint component) {
		this.hint = component;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(hint.appContext, CommentIssue.class);
		intent.putExtra("CONTENTID", hint.contentId);
		hint.startActivity(intent);
	}

}
