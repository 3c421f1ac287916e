/*
 * Sets PaperMoreActionView.swipeEnabled only while the list's last item is visible, recomputed on
 * every scroll callback.
 */
package com.renvilia.reader.txcf.block;

import android.widget.AbsListView;

class PaperMoreScrollListener  implements AbsListView.OnScrollListener {
	final PaperMoreActionView activity;

	
	PaperMoreScrollListener(PaperMoreActionView a) {
		activity = a;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first item 10 with 5 visible and 15 in total gives 15 == 15, so swipe is enabled.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {  
            activity.swipeEnabled = true;              
        } else {  
        	activity.swipeEnabled = false;  
        }  
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
