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
		// The owner activity is used as the Context, so the login callback opens the comment
		// screen from that activity.
		Intent intent = new Intent(owner,
				CommentIssue.class);
		// 4194304 is 0x400000, a flag bit from the Intent flag set.
		intent.addFlags(4194304);
		owner.startActivity(intent);	

	}

}
