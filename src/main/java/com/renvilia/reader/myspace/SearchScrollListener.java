/*
 * Tracks whether the list is scrolled to its end. pagingEnabled is true exactly when the last
 * visible row is the last item, e.g. first 10 plus 5 visible out of 15. Scroll state changes are
 * ignored.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {
    final PhySearchResult searchResult;
    
    SearchScrollListener(PhySearchResult searchResult) {
        this.searchResult = searchResult;
    }
    
    public void onScroll(AbsListView xlistview, int firstVisibleItem, int visibleItemCount,  int totalItemCount)
    {
        if (firstVisibleItem + visibleItemCount == totalItemCount)
            searchResult.pagingEnabled = true;
        else
        	searchResult.pagingEnabled = false;
    }
    
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }
}
