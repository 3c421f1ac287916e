/*
 * Handles cancellation of a message-list request by setting ignoreResult so the late result is
 * dropped, then rolling back the shared MessageView state. A first load (loadingMore false) shows
 * the cancel view and empties the list for a later retry. A refresh after a delete restores pageNo
 * from lastPage, and a plain load-more takes pageNo back down by one.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class MySpaceCancelListener implements DialogCancelListener 
{
	final MessageView activity;
	
	MySpaceCancelListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void cancel() 
	{
		activity.ignoreResult = true;
	    activity.requesting = false;
		// Guarded so that cancelling more than once never drives the count below zero.
		if (activity.requestCount > 0)
		{
			activity.requestCount--;
		}
		if (!activity.loadingMore)
		{
            activity.showCancelView();
			activity.initialLoad = true;
			activity.pendingRefresh = true;
			activity.pendingLoad = true;
			activity.emptyContainer.setVisibility(View.GONE);
			activity.summaryView.setVisibility(View.GONE);
			activity.messages.clear();
			activity.emptyView.setVisibility(View.GONE);
			activity.totalCount = 0;
			activity.adapter.notifyDataSetChanged();
		}
		else if (activity.pendingDelete)
		{
			activity.pageNo = activity.lastPage;
			activity.pendingDelete = false;
			activity.reloadAll = false;
		}
		else
		{
			activity.pageNo -= 1;
			activity.pendingRefresh = false;
		}
	}
}
