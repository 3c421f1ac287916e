/*
 * A login callback that, when executed, starts the CommentIssue activity from its ShowQuitAlert
 * owner with the brought-to-front flag added.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;

import com.renvilia.reader.txcf.login.LoginCallback;

class CommentIssueLauncher extends LoginCallback
{

	final ShowQuitAlert owner;
	
	CommentIssueLauncher(ShowQuitAlert oOwner)
	{
		owner = oOwner;
	}
	
	@Override
	public void execute() {
		Intent intent = new Intent(owner,
				CommentIssue.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		owner.startActivity(intent);	

	}

}
