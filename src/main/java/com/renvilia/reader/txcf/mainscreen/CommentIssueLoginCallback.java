/*
 * Starts the CommentIssue activity each time this LoginCallback's execute runs, using the activity
 * held by the LoadingErrorView as the launching context.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueLoginCallback extends LoginCallback {
	
	final LoadingErrorView loadingErrorView;
	
	CommentIssueLoginCallback(LoadingErrorView view) {
		super();
		this.loadingErrorView = view;
	}

	@Override
	public void execute() {
		Intent intent = new Intent(loadingErrorView.activity, CommentIssue.class);
		loadingErrorView.activity.startActivity(intent);
	}
}
