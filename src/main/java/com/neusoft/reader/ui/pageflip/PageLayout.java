/*
 * Hosts the page content in a FrameLayout with a PageFlipWidget layered on top, and wires a
 * PageFlipController to both. The widget stays invisible until a flip gives it pages. While it
 * holds pages, drawing shows only the widget instead of the child views. Touches go to the
 * controller unless pass-through is set, and the view size reaches the controller after the first
 * layout through LayoutListener.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class PageLayout extends FrameLayout {
	private boolean touchPassThrough;
	private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
			Gravity.CENTER);
	private PageFlipController flipController = null;
	private PageFlipWidget flipWidget = null;
	private Context context = null;

	public PageLayout(Context contex, AttributeSet attr) {
		super(contex, attr);
		initialize(contex);
	}

	/**
	 * The order matters here. Both the controller and the widget must exist before
	 * setCurrentPage(0) puts them in single-page mode, and setFlipWidget must run before any
	 * provider is set.
	 */
	private void initialize(Context c) {

		this.setLayoutParams(layoutParams);
		context = c;
		flipController = new PageFlipController(c);
		flipWidget = new PageFlipWidget(context);
		setCurrentPage(0);
		flipController.setFlipWidget(flipWidget);
		super.addView(flipWidget);
		flipWidget.setVisibility(View.INVISIBLE);

		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(this));

	}

	final void updateFlipSize() {
		flipController.setPageSize(this.getWidth(), this.getHeight());
	}

	public void completeFlip() {
		flipWidget.cancelFlip();
	}

	public void setFlipDirection(int color) {
		flipWidget.setPageBackgroundColor(color);
	}

	public void setPageSize(int w, int h) {
		flipController.setPageSize(w, h);
	}

	public void setPageRects(Rect leftRect, Rect topRect, Rect rightRect,
			Rect bottomRect) {
		if (flipController == null) {
			Log.e("PageLayout", "Page Flip Controller set Error!");
		} else {
			flipController.setPageRects(leftRect, topRect, rightRect,
					bottomRect);
		}
	}

	public void setPageProvider(PageProvider provider) {
		if (flipController == null) {
			Log.e("PageLayout", "Page Flip Controller set Error!");
		} else {
			flipController.setPageProvider(provider);
		}
	}

	public void setFlipEnabled(boolean flipLocked) {
		flipWidget.setFlipLocked(flipLocked);
	}

	/**
	 * Index 0 selects single-page mode and any other value two-page mode, on both the controller
	 * and the widget.
	 */
	public void setCurrentPage(int pageIndex) {
		if (flipController == null && flipWidget == null) {
			Log.e("PageLayout", "Page Flip Controller set Error!");
		} else {
			boolean singlePageMode = (pageIndex == 0);
			flipController.setSinglePageMode(singlePageMode);
			flipWidget.setSingleMode(singlePageMode);
		}
	}

	public void setTouchPassThrough(boolean set) {
		touchPassThrough = set;
	}

	public boolean isReady() {
		return PageFlipController.ready;
	}

	/**
	 * Returns true whenever a controller exists, whatever the controller's startFlip returned.
	 */
	public boolean startFlip(int direction) {
		boolean result = false;
		if (flipController == null) {
			Log.e("PageLayout", "Page Flip Controller set Error!");
		} else {
			flipController.startFlip(direction);
			result = true;
		}

		return result;
	}

	public void setFlipPosition(int positon) {
		flipWidget.setOrientation(positon);
	}

	public void dispatchDraw(Canvas canvas) {

		if (flipWidget.hasPages()) {
			// show the flip layer if it has pages set.
			flipWidget.draw(canvas);
		} else {
			// otherwise call base (draws the content views)
			super.dispatchDraw(canvas);
		}
	}

	/**
	 * Drawing goes straight to dispatchDraw so that the flip layer can take the place of the
	 * children's drawing.
	 */
	public void draw(Canvas canvas) {
		dispatchDraw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event) {

		if (touchPassThrough) {
			// do basic (scroll) touch handling.
			return super.onTouchEvent(event);
		} else {

			// perform page flip handling.
			return flipController.handleTouchEvent(event);
		}
	}
}
