/*
 * Handles the login result for the newsletter list. After success it acts only for request code
 * 18. After failure it closes the screen unless loadingMore shows a page load is in progress.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class BoutiqueNewsletterLoginCallback implements StateCallback
{
	final BoutiqueNewsletter newsletter;
	final int requestCode;
	
	BoutiqueNewsletterLoginCallback(BoutiqueNewsletter newsletter, int requestCode)
	{
		this.newsletter = newsletter;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onResult(boolean success)
	{
		if(success)
		{
			if(requestCode == 18)
			{
				// The first page is requested again, with the -1 start that the refresh path pairs
				// with pageIndex 1, when no page load is running or a refresh was under way. A
				// plain next-page load is not resent.
				if(!newsletter.loadingMore || newsletter.refreshing)
				{
					newsletter.loadingDialog.show();
					CM_Utility.sendRequestNoCache(18, ApiRequestBuilder.getInstance().buildBlockUrl2(newsletter.blockId, -1, newsletter.pageSize), ScreenType.BOUTIQUE_NEWSLETTER);
				}
			}
		}
		else
		{
			if(!newsletter.loadingMore)
			{
				newsletter.finish();
			}
		}
	}
	
}
