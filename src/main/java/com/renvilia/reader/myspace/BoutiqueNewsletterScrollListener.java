/*
 * Scroll listener that keeps loadMoreEnabled true only while the last item of the list is on
 * screen, recomputed on every scroll callback.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class BoutiqueNewsletterScrollListener implements AbsListView.OnScrollListener
{
	final BoutiqueNewsletter activity;
	
	BoutiqueNewsletterScrollListener(BoutiqueNewsletter activity)
	{
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Example: first visible 5 plus 5 visible equals a total of 10, so loading more is
		// enabled. An empty list gives 0 + 0 == 0 and enables it too.
		if(firstVisibleItem + visibleItemCount == totalItemCount)
        {
            activity.loadMoreEnabled = true;
        }
        else
        {
            activity.loadMoreEnabled = false;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// do nothing
	}
	
}
