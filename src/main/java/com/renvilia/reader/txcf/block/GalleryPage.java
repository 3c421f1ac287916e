/*
 * One of the gallery's three slots: a LinearLayout scroller added to the gallery that holds either
 * one item view or an empty view. setPage swaps the content. scrollPage places it at the given
 * drag offset plus the slot's resting offset relative to the current slot.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class GalleryPage {
	final FlingGallery gallery;
	private FrameLayout emptyView = null;
	private int position;
	private LinearLayout scroller = null;
	private View currentView = null;
	private FrameLayout parent;

	public GalleryPage(final FlingGallery gallery, int index, FrameLayout pare) {
		this.gallery = gallery;
		this.position = index;
		this.parent = pare;

		// the empty view has no attributes
		emptyView = new FrameLayout(this.gallery.context);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// descendants of the scroller cannot take focus
		this.scroller = new LinearLayout(this.gallery.context);
		this.scroller.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.scroller
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(this.scroller);
	}

	public int getScrollX() {
		return this.scroller.getScrollX();
	}

	public void setPage(int value) {
		// Out-of-range indices show the empty view; an index in range places that item view from
		// the gallery's list into the scroller.
		if (this.currentView != null) {
			this.scroller.removeView(this.currentView);
		}

		if (this.gallery.items != null) {
			if ((value < this.gallery.getFirstIndex())
					|| (value > this.gallery.getLastIndex())) {
				this.currentView = this.emptyView;
			} else {
				this.currentView = ((View) this.gallery.items.get(value));
			}
		}

		if (this.currentView != null)
			this.scroller.addView(this.currentView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void scrollPage(int x, int y, int curPage) {
		// For example, slot 2 with current slot 1 and pageWidth 480 scrolls to x - 480.
		this.scroller.scrollTo(x + this.gallery.getScrollTarget(this.position, curPage), y);
	}

	public void requestFocus() {
		this.scroller.requestFocus();
	}

}
