/*
 * Login callback that opens the CommentIssue screen from the comment list, with no extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentMainWriteTask extends LoginCallback {
	
	final CommentMain main;
	
	CommentMainWriteTask(final CommentMain main) {
		this.main = main;
	}
	
	@Override
	public void execute() {
		Intent intent = new Intent(main, CommentIssue.class);
		main.startActivity(intent);
	}
}
