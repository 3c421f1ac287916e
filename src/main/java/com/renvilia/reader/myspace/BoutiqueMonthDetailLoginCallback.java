/*
 * Handles the login result, acting only for request code 17. On success it requests the data again
 * if nothing is shown yet or a refresh was under way. On failure it closes the screen if no
 * content has loaded.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class BoutiqueMonthDetailLoginCallback implements StateCallback
{
	final BoutiqueMonthDetail_New activity;
	final int requestCode;
	
	BoutiqueMonthDetailLoginCallback(BoutiqueMonthDetail_New activity, int requestCode)
	{
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success)
		{
			if(requestCode == 17)
			{
				if(!activity.hasContent || activity.refreshing)
				{
					activity.requestData();
				}
			}
		}
		else
		{
			if(requestCode == 17)
			{
				if(!activity.hasContent)
				{
					activity.finish();
				}
			}
		}
	}
	
}
