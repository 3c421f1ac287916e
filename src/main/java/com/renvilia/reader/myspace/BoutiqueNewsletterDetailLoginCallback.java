/*
 * Handles the login result for the newsletter detail. On success, and only while newsInfo is still
 * null, it calls beforeReload and then sends request 31 without cache for the stored catalogId and
 * contentId. A failed login closes the screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class BoutiqueNewsletterDetailLoginCallback implements StateCallback
{
	final BoutiqueNewsletterDetail activity;
	
	BoutiqueNewsletterDetailLoginCallback(BoutiqueNewsletterDetail activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success)
		{
			if(activity.newsInfo == null)
			{
				activity.beforeReload();
				
				CM_Utility.sendRequestNoCache(31, ApiRequestBuilder.getInstance().buildNewsUrl(activity.catalogId, activity.contentId), ScreenType.BOUTIQUE_NEWSLETTER_DETAIL);
			}
		}
		else
		{
			activity.finish();
		}
	}
	
}
