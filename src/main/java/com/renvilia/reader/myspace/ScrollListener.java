/*
 * Enables pull-to-load only while the list's last item is visible. For example, item 15 first plus
 * 5 visible against 20 total sets the flag, and any other sum clears it on the next scroll.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener{
	final BookOrderMoreView owner;
	ScrollListener(BookOrderMoreView owner){this.owner=owner;}
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
		    int visibleItemCount, int totalItemCount) {
	    if(firstVisibleItem + visibleItemCount == totalItemCount) {
		    owner.pullToLoadEnabled = true;
	    }
	    else {
		    owner.pullToLoadEnabled = false;
	    }
    }
}
