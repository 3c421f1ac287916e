/*
 * A LoginCallback whose execute opens the CommentIssue screen from the search page's activity,
 * without passing any extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class ToCommentIssueAction extends LoginCallback{
	final SearchMainView owner;

	ToCommentIssueAction(SearchMainView searchMainView){
		owner = searchMainView ;
	}
        @Override
		public void execute() {
        	Intent commentIssueIntent = new Intent(owner.activity, CommentIssue.class);
            owner.activity.startActivity(commentIssueIntent);
		}

}
