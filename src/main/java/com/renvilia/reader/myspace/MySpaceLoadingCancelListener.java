/*
 * Rolls back the message list when the loading indicator is cancelled, with the same branches as
 * MySpaceCancelListener but without showing the cancel view. If requestSucceeded is set, the
 * parent activity is finished first, and the rollback below still runs on the same fields.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class MySpaceLoadingCancelListener implements LoadingCancelListener 
{
	final MessageView activity;
	
	MySpaceLoadingCancelListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void onLoadingCancel()
	{
	    if (activity.requestSucceeded)
	    {
	        activity.mParent.finish();
	    }
		activity.ignoreResult = true;
		activity.requesting = false;
		if (activity.requestCount > 0)
		{
			activity.requestCount--;
		}
		// With loadingMore false this was a first load, so the list is emptied and every pending
		// flag is set for a fresh load. Otherwise only the advanced page number is undone.
		if (!activity.loadingMore)
		{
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
