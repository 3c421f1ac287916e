/*
 * Click listener for the reply screen whose onClick does nothing, so its view's tap has no effect.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class MySpaceReplyNoOpClickListener implements View.OnClickListener 
{
	final MySpaceMessageReply activity;
	
	MySpaceReplyNoOpClickListener(MySpaceMessageReply a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(View v) {}
}
