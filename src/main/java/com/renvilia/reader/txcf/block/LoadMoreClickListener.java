/*
 * Moves a MoreActionView to its next page, only while pages remain, a page turn is allowed and the
 * network is available.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

/*
 * 翻页的处理
 */
class LoadMoreClickListener implements View.OnClickListener{
	
	
	final MoreActionView activity;
	
	 LoadMoreClickListener(MoreActionView activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if(activity.currentPage<activity.pageCount  && activity.canTurnPage && !activity.isNetworkUnavailable()){
			activity.isLoadingMore = true;
			activity.pageNum=activity.pageNum+1;
			activity.currentPage=activity.currentPage+1;
			// Start index is 1-based at 20 items per page: pageNum 3 gives (3 - 1) * 20 + 1 = 41.
			activity.startIndex = (activity.pageNum - 1) * 20 + 1;
			activity.loadNextPage();
			// Blocks further turns until canTurnPage is set again, as MoreActionCancelListener
			// does on cancel.
			activity.canTurnPage = false;
		}
	}
}
