/*
 * Draws a centred horizontal row of page icons with the current page marked. The icon size and gap
 * come from dimension resources. setPageCount clamps the current page, setCurrentPage redraws on a
 * valid change, and onDraw lays out the icons from the view's drawing rectangle.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
	private final int iconWidth;
	private final int iconHeight;
	private final int iconSpace;
	/**
	 * -1 means no page is marked as selected.
	 */
	private int currentPage = -1;
	private int pageCount = 0;

	public PageIndicatorView(Context context) {
		super(context);
		iconWidth = (int)getResources().getDimension(R.dimen.indicator_icon_width);
		iconHeight = (int)getResources().getDimension(R.dimen.indicator_icon_height);
		iconSpace = (int)getResources().getDimension(R.dimen.indicator_icon_space);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconWidth = (int)getResources().getDimension(R.dimen.indicator_icon_width);
		iconHeight = (int)getResources().getDimension(R.dimen.indicator_icon_height);
		iconSpace = (int)getResources().getDimension(R.dimen.indicator_icon_space);
	}

	/**
	 * Lowers the current page to count - 1 when it falls out of range; it does not trigger a
	 * redraw.
	 */
	public void setPageCount(int count) {
		pageCount = count;
		if (currentPage >= pageCount) {
			currentPage = pageCount - 1;
		}
		
	}

	public void setCurrentPage(int index) {
		// Ignores out-of-range indexes and repeats of the current page, so invalidate runs only on
		// a real change.
		if (0 <= index && index < pageCount && currentPage != index) {
			currentPage = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.RED);
		Rect self = new Rect();
		getDrawingRect(self);
		// Row width is count × icon width plus the gaps between icons. Example: 3 icons 10 wide
		// with gap 5 → 40; in a 100-wide view the first icon starts at 30.
		int totalWidth = pageCount * iconWidth + (pageCount - 1) * iconSpace;
		int left = (self.width() - totalWidth) / 2;
		int top = (self.height() - iconHeight) / 2;
		
		for (int i = 0; i < pageCount; ++i) {
			int icon = R.drawable.search_page_unselected;
			if (i == currentPage) {
				icon = R.drawable.search_page_selected;
			}			
			Rect rectDst = new Rect();
			rectDst.left = left;
			rectDst.top = top;
			rectDst.right = left + iconWidth;
			rectDst.bottom = top + iconHeight;
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), icon), null, rectDst, p);
			left = rectDst.right + iconSpace;
		}
	}
}
