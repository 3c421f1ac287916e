/*
 * Handles the login result for publishing. On success it clears isPublishing and calls
 * requestPublish again. On failure it closes the screen only during the first load.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class BookPublishLoginCallback implements StateCallback
{
	final BookPublish activity;
	
	BookPublishLoginCallback(BookPublish activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success)
		{
			activity.isPublishing = false;
			
			activity.requestPublish();
		}
		else if(activity.firstLoad)
		{
			activity.finish();
		}
	}
	
}
