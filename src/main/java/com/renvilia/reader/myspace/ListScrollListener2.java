/*
 * Keeps the owner's atBottom flag current from scroll callbacks. The view reads that flag to
 * decide whether an upward swipe loads the next page.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class ListScrollListener2 implements AbsListView.OnScrollListener {
	final MySpaceReserveView owner;

	public ListScrollListener2(MySpaceReserveView paramMySpaceReserveView) {
		this.owner = paramMySpaceReserveView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last row is visible, e.g. first 10 plus 10 visible equals 20 total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			this.owner.atBottom = true;
		} else {
			this.owner.atBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
