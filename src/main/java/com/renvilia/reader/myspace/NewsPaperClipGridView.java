/*
 * A GridView that reports the full height of all its rows rather than a scrollable window onto
 * them.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NewsPaperClipGridView extends GridView {
    
	public NewsPaperClipGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsPaperClipGridView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		requestLayout();
		super.onAttachedToWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size that fits a MeasureSpec's 30 size bits lets GridView add
		// up every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
