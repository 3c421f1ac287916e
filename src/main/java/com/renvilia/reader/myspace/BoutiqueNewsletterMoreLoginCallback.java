/*
 * Handles the login result for the more-news screen. After success, and only during the initial
 * load or a retry, it shows the loader and sends request 19 without cache, built from productId,
 * blockId, the -1 start and the page size. After failure it closes the screen only during the
 * initial load.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class BoutiqueNewsletterMoreLoginCallback implements StateCallback
{
	final BoutiqueNewsletterMore activity;
	
	BoutiqueNewsletterMoreLoginCallback(BoutiqueNewsletterMore activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success)
		{
			if(activity.initialLoad || activity.retrying)
			{
				activity.loader.show();
            	CM_Utility.sendRequestNoCache(19, ApiRequestBuilder.getInstance().buildReferBlockUrl(activity.productId, activity.blockId, -1, activity.pageSize), ScreenType.BOUTIQUE_NEWS_MORE);
			}
		}
		else
		{
        	if(activity.initialLoad)
        	{
        		activity.finish();
        	}
		}
	}
	
}
