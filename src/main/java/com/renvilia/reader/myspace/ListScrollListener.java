/*
 * Sets owner.pullToLoadEnabled to whether the last list row is on screen. For example, first 15, 5
 * visible and 20 total gives true, and so does an empty list, where all three are 0.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
    ListScrollListener(RankMainView rankMainView) {
        super();
        owner = rankMainView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount)
            owner.pullToLoadEnabled = true;
        else
            owner.pullToLoadEnabled = false;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    final RankMainView owner;
}
