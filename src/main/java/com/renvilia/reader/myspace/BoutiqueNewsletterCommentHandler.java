/*
 * Login callback that, once executed, starts the CommentIssue screen using the newsletter screen's
 * mContext as both the intent's context and the starter.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class BoutiqueNewsletterCommentHandler extends LoginCallback
{
	final BoutiqueNewsletter activity;
	
	BoutiqueNewsletterCommentHandler(BoutiqueNewsletter activity)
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
