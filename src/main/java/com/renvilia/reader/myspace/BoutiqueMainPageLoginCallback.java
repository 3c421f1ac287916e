package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

/**
 * Handles the login result for the main page. It refreshes the page only when login succeeded and
 * the callback was built with request code 17. Every other outcome is ignored.
 */
class BoutiqueMainPageLoginCallback implements StateCallback
{
	final BoutiqueMainPageActivity activity;
	final int requestCode;
	
	BoutiqueMainPageLoginCallback(BoutiqueMainPageActivity activity, int requestCode)
	{
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success && requestCode == 17)
		{
			activity.refresh();
		}
	}
	
}
