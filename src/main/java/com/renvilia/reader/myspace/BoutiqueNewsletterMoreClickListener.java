/*
 * Click handler that restarts the newsletter list. It resets pageIndex to 1, sends request 18
 * without cache with the -1 start and the page size, then shows the loading dialog.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class BoutiqueNewsletterMoreClickListener implements View.OnClickListener
{
	final BoutiqueNewsletter activity;
	
	BoutiqueNewsletterMoreClickListener(BoutiqueNewsletter activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.pageIndex = 1;
		CM_Utility.sendRequestNoCache(18, ApiRequestBuilder.getInstance().buildBlockUrl2(activity.blockId, -1, activity.pageSize), ScreenType.BOUTIQUE_NEWSLETTER);
		activity.loadingDialog.show();
	}
	
}
