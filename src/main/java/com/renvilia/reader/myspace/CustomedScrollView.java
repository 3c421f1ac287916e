/*
 * Scroll view that clears focus from its focused child whenever it scrolls.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomedScrollView extends ScrollView {

	public CustomedScrollView(Context context) {
		super(context);
	}

	public CustomedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clears the focus before the default scroll handling runs, and a scroll with no focused child
	 * goes straight to the default.
	 */
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View focusableView = getFocusedChild();
		if (focusableView != null) {
			focusableView.clearFocus();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
