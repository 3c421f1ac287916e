/*
 * Tracks whether the search result list is scrolled to its end, enabling pull-to-load only while
 * the last adapter row is visible. Example: first index 15 with 6 visible among 21 rows gives 15 +
 * 6 = 21, so it is enabled.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class SearchScrollListener2 implements AbsListView.OnScrollListener {

    final SearchResult _this;

    SearchScrollListener2(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem + visibleItemCount == totalItemCount) {// 最后可视的条目等于adapter的条目个数
            _this.pullToLoadEnabled = true;
        }
        else {
            _this.pullToLoadEnabled = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
