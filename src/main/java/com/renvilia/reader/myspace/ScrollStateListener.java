/*
 * Scroll listener that tells RankMainCp whether the list is scrolled to its last item.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

// 滑动监听
class ScrollStateListener implements AbsListView.OnScrollListener {
	final RankMainCp owner;
ScrollStateListener(RankMainCp o){owner=o;};
	
    public void onScrollStateChanged(AbsListView view, int scrollState){
		
	}
	
	public void onScroll (AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount){
		// First 10 plus 10 visible out of 20 gives true; an empty list, 0 + 0 == 0, also counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			owner.pullToLoad = true;
		} else {
			owner.pullToLoad = false;
		}
	}	
}
