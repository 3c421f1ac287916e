/*
 * A LoginCallback whose execute() starts the CommentIssue activity from the PapeClassifyView's
 * host context, with no extras on the intent.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class PapeClassifyCommentAction extends LoginCallback {
	final PapeClassifyView classifyView;

	
	PapeClassifyCommentAction(PapeClassifyView v) {
		super();
		classifyView = v;
	}
	
	@Override
	public void execute() {
		Intent intent = new Intent(classifyView.hostContext, CommentIssue.class);
		classifyView.hostContext.startActivity(intent);
	}

}
