/*
 * After login, opens the CommentIssue screen from the reader with no extras, so no content or
 * comment id reaches it.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderCommentIssueTask extends LoginCallback{

	final ComicReader reader;
	ReaderCommentIssueTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		 Intent issueIntent = new Intent(reader.context, CommentIssue.class);
         reader.startActivity(issueIntent);
	}

}
