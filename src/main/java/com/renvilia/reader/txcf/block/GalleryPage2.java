/*
 * One of AdPager's three slots: a full-size LinearLayout added to the pager that holds either an
 * item view taken from the pager's list or an empty placeholder. Its horizontal scroll, worked out
 * from its own slot number and the selected slot, decides whether it is in view or held off to one
 * side.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

class GalleryPage2 {

	/**
	 * Fixed slot number 0..2 passed to computeOffset.
	 */
	private int index;

	final AdPager owner;

	/**
	 * 将各view放入该容器中
	 */
	private LinearLayout pageLayout = null;

	/**
	 * 贴图
	 */
	private FrameLayout placeholder = null;

	/**
	 * 当前的容器
	 */
	private  View currentView;

	/**
	 * top 容器
	 */
	private  FrameLayout parent = null;

	public GalleryPage2(AdPager owner, int index, FrameLayout parent) {

		this.owner = owner;
		this.currentView = null;
		this.index = index;
		this.parent = parent;
		// 设置贴图
		placeholder = new FrameLayout(owner.context);
		placeholder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// 设置page 容器
		pageLayout = new LinearLayout(owner.context);
		pageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pageLayout.setDescendantFocusability(393216);

		this.parent.addView(pageLayout);
	}

	public int getScrollOffset() {
		return pageLayout.getScrollX();
	}

	/**
	 * Removes the old view, then adds the list item at itemIndex, or the placeholder when the
	 * index is out of range, such as -1 from a non-cyclic prevIndex.
	 */
	public void setPageItem(int itemIndex) {
		if (this.currentView != null) {
			pageLayout.removeView(currentView);
		}

		if (this.owner.items != null) {

			if ((itemIndex >= this.owner.getFirstIndex()) && (itemIndex <= this.owner.getLastIndex()))
				this.currentView = (View) owner.items.get(itemIndex);

			else {
				this.currentView = placeholder;
			}

		}

		if (this.currentView != null) {
			this.pageLayout.addView(this.currentView, new LinearLayout.LayoutParams((ViewGroup.LayoutParams.FILL_PARENT),
			        ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * x is not read: the offset comes from the slot number and selectedSlot alone, so each call
	 * yields the resting position.
	 */
	public void scrollTo(int x, int y, int selectedSlot) {
		int i = this.owner.computeOffset(this.index, selectedSlot);
		pageLayout.scrollTo(i, y);
	}

	public void requestPageFocus() {
		pageLayout.requestFocus();
	}

}
