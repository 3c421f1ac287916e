/*
 * When execute runs, starts the CommentIssue activity from the owning MnAbstract's context, with
 * an intent that carries no extras.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueCallback extends LoginCallback {

	final MnAbstract owner;
	
	CommentIssueCallback(MnAbstract mnAbstract) {
		owner = mnAbstract;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(owner.context, CommentIssue.class);
		owner.context.startActivity(intent);
	}
	
}
