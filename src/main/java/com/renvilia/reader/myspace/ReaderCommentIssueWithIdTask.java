/*
 * After login, opens CommentIssue from the reader and passes only the reader's content id under
 * CONTENTID. No comment id or type is sent.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReaderCommentIssueWithIdTask extends LoginCallback{

	final ComicReader reader;
	ReaderCommentIssueWithIdTask(ComicReader reader){
		this.reader = reader;
	}
	@Override
	public void execute() {
		 Intent issueIntent = new Intent(reader.context, CommentIssue.class);
         issueIntent.putExtra("CONTENTID", reader.contentId);
         reader.startActivity(issueIntent);
	}

}
