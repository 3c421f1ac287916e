/*
 * On a good network result it loads the next page unless a non-refresh page load is running; on a
 * bad one it closes the activity only if nothing was loading.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.wlan.StateCallback;

/**
 * net status listener
 * 
 */
class MoreActionNetListener implements StateCallback
{
	final MoreActionView activity; 
	
	MoreActionNetListener(MoreActionView activity)
	{
		this.activity = activity;
	}
	@Override
	public void onResult(boolean result)
	{
		if (result){
			if (!activity.isLoadingMore || activity.isRefresh)
				activity.loadNextPage();
		}
		else
		{
			if (!activity.isLoadingMore)
				activity.finish();
		}
	}
}
