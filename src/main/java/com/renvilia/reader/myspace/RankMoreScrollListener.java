/*
 * Keeps RankMore.scrollLoadEnabled true exactly while the last list item is in view, and false
 * otherwise, updating it on every scroll callback.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class RankMoreScrollListener implements AbsListView.OnScrollListener {
    final RankMore rankMore;

    RankMoreScrollListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView listView, int firstItem, int visibleItems, int totalItems) {
        // For example, firstItem 10 with 10 items visible out of 20 gives true; an empty list (0 +
        // 0 == 0) also counts as being at the end.
        if (firstItem + visibleItems == totalItems) {
            this.rankMore.scrollLoadEnabled = true;
        } else {
            this.rankMore.scrollLoadEnabled = false;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
