/*
 * Places children by gravity and margins the way a FrameLayout does, but leaves padding out of
 * both measuring and positioning. onMeasure measures every child against the parent's specs and
 * then takes exactly the size it was offered. onLayout then places each visible child in the box
 * from 0,0 to its own width and height.
 */
package com.renvilia.reader.txcf.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class CMBookAnimFrameLayout extends FrameLayout {
	private int fixedWidth, fixedHeight;// 宽与高的值

	public CMBookAnimFrameLayout(Context context) {
		super(context);
	}

	public CMBookAnimFrameLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Only the margins and widthUsed/heightUsed are reserved, not this layout's padding, when each
	 * child's spec is built from its lp.width and lp.height.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
	        int parentHeightMeasureSpec, int heightUsed) {
		// The cast needs children whose layout params carry margins, as FrameLayout's own params
		// do.
		final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

		final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
		        lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
		final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
		        lp.topMargin + lp.bottomMargin + heightUsed, lp.height);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) { // 对子控件位置进行布局混运算
		final int count = this.getChildCount();
		// Child positions are relative to this view, so the box starts at 0 and spans right - left
		// by bottom - top.
		final int parentLeft = 0;
		final int parentRight = right - left;
		final int parentTop = 0;
		final int parentBottom = bottom - top;
		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			// Gravity -1 is FrameLayout's unset default: such children go to the top left.
			final int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.LEFT : lp.gravity;
			int childTop;
			int childLeft;
			final int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			final int hgravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			switch (hgravity) {
				case Gravity.LEFT:
					childLeft = parentLeft + lp.leftMargin;
					break;
				// For example, a 480-wide layout and a 200-wide child with no margins give
				// childLeft = 0 + (480 - 0 - 200) / 2 = 140. A left margin shifts the child right
				// and a right margin shifts it left by the same amount.
				case Gravity.CENTER_HORIZONTAL:
					childLeft = parentLeft
					        + (parentRight - parentLeft - width) / 2 + lp.leftMargin
					        - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					childLeft = parentRight - width - lp.rightMargin;
					break;
				// Any other horizontal gravity, such as fill, falls back to the left edge like
				// Gravity.LEFT.
				default:
					childLeft = parentLeft + lp.leftMargin;
					break;
			}

			switch (vgravity) {
				case Gravity.TOP:
					childTop = parentTop + lp.topMargin;
					break;
				case Gravity.CENTER_VERTICAL:
					childTop = parentTop + (parentBottom - parentTop - height) / 2 + lp.topMargin
					        - lp.bottomMargin;
					break;
				case Gravity.BOTTOM:
					childTop = parentBottom - height - lp.bottomMargin;
					break;
				// Vertical gravities other than top, center and bottom fall back to the top
				// margin.
				default:
					childTop = parentTop + lp.topMargin;
					break;
			}
			child.layout(childLeft, childTop, childLeft + width, childTop + height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = this.getChildCount();
		// GONE children are measured here too, even though onLayout skips them.
		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		// The layout takes the size its parent gives it, whatever the children need.
		fixedWidth = MeasureSpec.getSize(widthMeasureSpec);
		fixedHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(fixedWidth, fixedHeight);
	}

}
