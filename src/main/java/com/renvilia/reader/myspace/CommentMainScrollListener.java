/*
 * Scroll listener that enables pull-to-load only while the last item of the list is visible. For
 * example, first visible item 10 plus 5 visible items equals a total of 15.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class CommentMainScrollListener implements AbsListView.OnScrollListener {

	final CommentMain main;

	CommentMainScrollListener(final CommentMain main) {
		this.main = main;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			main.pullToLoadEnabled = true;
		} else {
			main.pullToLoadEnabled = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
