/*
 * On click, starts MySpaceMessageReply with the friend-message screen's title passed as the
 * "receiver" extra, so the reply screen knows whom it answers.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class MySpaceReplyClickListener implements View.OnClickListener 
{
	final MySpaceMessageFromFriend activity;
	
	MySpaceReplyClickListener(MySpaceMessageFromFriend a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent reply = new Intent(activity, MySpaceMessageReply.class);
		reply.putExtra("receiver", activity.title);
		activity.startActivity(reply);
	}
}
