/*
 * Login callback that, once executed, starts the CommentIssue screen using the main page's
 * mContext as both the intent's context and the starter.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class BoutiqueMainPageCommentHandler extends LoginCallback
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageCommentHandler(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		Intent intent = new Intent(activity.mContext, CommentIssue.class);
		activity.mContext.startActivity(intent);
	}
	
}
