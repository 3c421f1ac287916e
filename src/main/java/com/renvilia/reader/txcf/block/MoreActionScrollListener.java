/*
 * Sets a MoreActionView's pageTurnEnabled true only when the list's last item is visible.
 */
package com.renvilia.reader.txcf.block;

import android.widget.AbsListView;

class MoreActionScrollListener implements AbsListView.OnScrollListener{
	
	final MoreActionView activity;
	
	 MoreActionScrollListener(MoreActionView activity)
	{
		this.activity = activity;
	}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 15, 5 visible, 20 total gives 20 == 20, so turning is
				// enabled; an empty list (0 + 0 == 0) also counts as at the end.
				if((firstVisibleItem + visibleItemCount) == totalItemCount){
					activity.pageTurnEnabled = true;
				}else{
					activity.pageTurnEnabled = false;
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		}
