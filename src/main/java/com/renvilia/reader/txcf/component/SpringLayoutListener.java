/*
 * Scroller listener for SpringFrameLayout. On each update it moves any child below top 0 back to 0
 * and realigns the tops. Until the scroll is done, it then shifts all children by the gap between
 * newY and the grid view's top and invalidates.
 */
package com.renvilia.reader.txcf.component;

import android.view.View;

import com.renvilia.reader.myspace.R;

class SpringLayoutListener implements ScrollListener {
	final SpringFrameLayout owner;

	SpringLayoutListener(SpringFrameLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(boolean done, int newX, int newY, int oldX, int oldY, int range, int fadingEdgeHeight) {
		int childTop = 0;
		View offlineGridView = null;
		// 将顶部下移的子视图复位
		for (int i = owner.getChildCount() - 1; i >= 0; i--) {
			offlineGridView = owner.findViewById(R.id.offline_gridview);
			childTop = owner.getChildAt(i).getTop();
			if (childTop > 0) {
				owner.getChildAt(i).offsetTopAndBottom(-childTop);
			}
		}
		if (offlineGridView != null) {
			childTop = offlineGridView.getTop();
		} else {
			childTop = 0;
		}
		owner.alignChildrenTops();
		if (!done) {
			if (0 != newX || childTop != newY) {
				// A child at or below the top, like one above the top, is moved to newY.
				int delta = newY - childTop;
				owner.offsetChildrenVertically(delta);
			}
			owner.invalidate();
		}
	}
}
