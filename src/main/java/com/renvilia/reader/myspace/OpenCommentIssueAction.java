/*
 * Login callback whose execute step starts the CommentIssue activity from the owner's stored
 * context rather than from the owner itself.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class OpenCommentIssueAction extends LoginCallback
{
	final BookMoreWonderFul owner;
	
	OpenCommentIssueAction(BookMoreWonderFul owner)
	{
		this.owner = owner;
	}

	@Override
	public void execute() 
	{
		Intent intent = new Intent(owner.mContext, CommentIssue.class);
		owner.mContext.startActivity(intent);
	}
}
