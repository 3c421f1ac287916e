/*
 * Records in owner.endReached whether the last list row is visible; dispatchTouchEvent needs this
 * flag before a swipe can load the next page.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class SubscriptionScrollListener implements AbsListView.OnScrollListener {

	final MySubscriptionView owner;
	
	SubscriptionScrollListener(MySubscriptionView owner) {
		this.owner = owner;
	}
	
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: first visible row 10, 10 rows visible and 20 in total gives 20 == 20, so the
        // end is reached.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
        	owner.endReached = true;
        } else {
        	owner.endReached = false;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
