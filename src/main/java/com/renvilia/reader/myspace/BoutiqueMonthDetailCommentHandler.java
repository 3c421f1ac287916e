/*
 * Login callback that, once executed, starts the CommentIssue screen using the detail screen's
 * menuContext as both the intent's context and the starter.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class BoutiqueMonthDetailCommentHandler extends LoginCallback
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailCommentHandler(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void execute()
	{
		Intent intent = new Intent(activity.menuContext, CommentIssue.class);
		activity.menuContext.startActivity(intent);
	}
	
}
