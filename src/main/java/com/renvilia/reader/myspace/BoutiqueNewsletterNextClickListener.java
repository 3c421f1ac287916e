/*
 * Click handler that requests the next page of the newsletter list. When the network is down it
 * instead closes any open loading dialog, shows an error toast and sends nothing.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;

class BoutiqueNewsletterNextClickListener implements View.OnClickListener
{
	final BoutiqueNewsletter activity;
	
	BoutiqueNewsletterNextClickListener(BoutiqueNewsletter activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if(NetworkUtil.isNetworkError(activity))
		{
			if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
			{
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
			
			return;
		}

        activity.loadingMore = true;
        activity.cancelled = false;
        // The start index is pageSize*pageIndex+1, read before the increment below. With pageSize
        // 10 and pageIndex 1 the request starts at 11 and pageIndex becomes 2, so the next click
        // starts at 21.
        CM_Utility.sendRequestNoCache(18,ApiRequestBuilder.getInstance().buildBlockUrl2(activity.blockId,activity.pageSize*activity.pageIndex+1, activity.pageSize), ScreenType.BOUTIQUE_NEWSLETTER);
        activity.loadingDialog.show();
        activity.pageIndex++;
	}
	
}
