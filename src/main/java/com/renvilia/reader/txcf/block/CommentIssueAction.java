/*
 * Login callback for MoreActionView whose execute opens the CommentIssue screen from the
 * activity's host context.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * 回复逻辑
 */
class CommentIssueAction extends LoginCallback
{
	final MoreActionView activity;
	
	CommentIssueAction(MoreActionView activity)
	{
		this.activity = activity;
	}
	@Override
	public void execute()
	{
		//登录之后，发表回复
		Intent intent = new Intent(activity.hostContext, CommentIssue.class);
		activity.hostContext.startActivity(intent);
	}
}
