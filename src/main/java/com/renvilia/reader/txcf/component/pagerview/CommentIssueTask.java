/*
 * Login callback for PageLoader that, when executed, starts the CommentIssue activity from the
 * owner's context with an intent carrying no extras.
 */
package com.renvilia.reader.txcf.component.pagerview;

import android.content.Intent;

import com.renvilia.reader.myspace.CommentIssue;
import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueTask extends LoginCallback
{
	final PageLoader owner;

	CommentIssueTask(PageLoader owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see com.renvilia.reader.txcf.login.LoginCallback#execute()
	 */
	@Override
	public void execute()
	{
		Intent intent = new Intent(owner.context, CommentIssue.class);
		owner.context.startActivity(intent);
	}

}
