/*
 * Handles cancelling a MoreActionView's load: it marks the activity busy, closes it if no page
 * load was running, and otherwise undoes the page change.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.myspace.DialogCancelListener;

/**
 * listener for cancel
 */
class MoreActionCancelListener implements DialogCancelListener
{
	final MoreActionView activity;
	
	 MoreActionCancelListener(MoreActionView activity)
	{
		this.activity = activity;
	}
	/**
	 * Implementation of cancel 
	 */
	@Override
	public void cancel()
	{
		activity.isBusy = true;
		if (!activity.isLoadingMore)
		{
			// finish the current more action
		    activity.finish();
		}
		else
		{
			if(activity.currentPage > 1)
            {
				activity.currentPage--;
            }
			if(!activity.canTurnPage)
			{
				activity.canTurnPage = true;
			}
		    
		    if (activity.isRefresh)
		    {
		    	// A cancelled refresh restores the page saved in requestPage; a cancelled
		    	// next-page load steps pageNum back by one.
		    	activity.pageNum = activity.requestPage;
		    	activity.isRefresh = false;
		    }
		    else
		    {			       
		    	activity.pageNum = activity.pageNum - 1;
		    }
		}
	}
}
