/*
 * Tracks whether the list is scrolled to its end: each scroll sets the page's pullToLoadEnabled to
 * true only when the last visible position reaches the item count.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class FavoriteScrollListener
implements AbsListView.OnScrollListener {
    final FavoritePage owner;

    FavoriteScrollListener(FavoritePage page) {
        super();
        this.owner = page;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10 and visible 6 give true for a total of 16 and false for a total of 17.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
            this.owner.pullToLoadEnabled = true;
        else
            this.owner.pullToLoadEnabled = false;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
