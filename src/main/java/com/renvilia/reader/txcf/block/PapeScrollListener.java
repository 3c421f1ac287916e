/*
 * Opens paging only while the list's last item is visible.
 */
package com.renvilia.reader.txcf.block;

import android.widget.AbsListView;

/** 分页滚动信号监听器 */
class PapeScrollListener implements android.widget.AbsListView.OnScrollListener {
	final PapeClassifyView owner;
	PapeScrollListener(PapeClassifyView o) {
		owner = o;
	}
	/**
	 * Example: 10 first visible plus 5 visible equals 15 in total, so paging opens; scrolling away
	 * closes it, and an empty list (0+0 = 0) also opens it.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 最后一条可见就开放分页监听
		if ((firstVisibleItem + visibleItemCount) == totalItemCount)
			owner.pagingEnabled = true; // 放开分页
		else
			owner.pagingEnabled = false;// 不分页
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
