/*
 * Wraps the book GridView found after inflation and tracks its scroll position. The static
 * instance is the most recently constructed LocalBookStore. onScroll records the last visible item
 * index, and onScrollStateChanged sets atBottom when that index is the adapter's last.
 * isScrolledToTop reports a fling while the first row's top is not above the grid.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvilia.reader.myspace.R;

public class LocalBookStore extends LinearLayout implements OnScrollListener {

	private boolean atBottom = false;
	private int lastVisibleIndex;
	private GridView bookGrid;

	private static LocalBookStore instance;

	public LocalBookStore(Context context) {
		super(context);
		instance = this;
		init();
	}

	public LocalBookStore(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance = this;
		init();
	}

	private void init() {
	}

	public static LocalBookStore getInstance() {
		return instance;
	}

	/**
	 * 滑动到list顶部
	 */
	public boolean isScrolledToTop(int state) {
		// Needs onFinishInflate to have set bookGrid. With no children, firstTop is 0, so any
		// fling counts as being at the top.
		boolean result = false;
		View topView = (View) bookGrid.getChildAt(0);

		View bottomView = (View) bookGrid.getChildAt(bookGrid.getChildCount() - 1);

		int firstTop = (topView == null || bottomView == null ? 0 : topView.getTop()); 
		result = (firstTop >= 0 && state == OnScrollListener.SCROLL_STATE_FLING) ? true : false;

		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The event still reaches the children through super, but this method returns false for
		// every key.
		return false;
	}

	@Override
	protected void onFinishInflate() {
		bookGrid = (GridView) findViewById(R.id.offline_gridview);
		super.onFinishInflate();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, first item 10 with 6 visible gives a last index of 15, which counts as the
		// bottom when the adapter holds 16 items.
		if (lastVisibleIndex == bookGrid.getAdapter().getCount() - 1) {
			atBottom = true;
		} else {
			atBottom = false;
		}
	}
}
