/*
 * Binds the pull-to-refresh base to a Vmag1 page gallery. The base handles the drag, while the two
 * readiness checks use the current page's scroll position to decide whether a pull may start, and
 * they set isPreOrNextFlag. The refresh listener reads that flag to turn back or forward. Catalog
 * view or a missing adapter blocks all pulls.
 */
package com.solnorix.mag;

import android.content.Context;
import android.util.AttributeSet;

import viva.vmag.render.adapter.PullToRefreshBase;

/**
 * Pull-to-refresh wrapper around the old-format reader (Vmag1): pulling down at the top of a page
 * turns to the previous page, pulling up at its bottom turns to the next one.
 */
public class PullToRefreshGallery extends PullToRefreshBase<VmagGallery> {

	/**
	 * Set from the base constructor through initVmag, before this class's own initializers run. It
	 * has no initializer, so that value survives.
	 */
	private Vmag1 vmag1;

	private final OnRefreshListener defaultOnRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The header or footer is put away first, then the page turns.
			onRefreshComplete();
			// isPreOrNextFlag comes from the check of the direction just pulled
			if (isPreOrNextFlag == PRE_PAGE) {
				vmag1.prevPage();
			} else {
				vmag1.nextPage();
			}
		}
	};

	public PullToRefreshGallery(Context context, VmagGallery vmag) {
		super(context, MODE_BOTH, vmag);
		// The listener field is initialized only after super(...) returns, so it is registered
		// here rather than from the base.
		setOnRefreshListener(defaultOnRefreshListener);
	}

	@Override
	protected void initVmag(Context context, VmagGallery vmag) {
		vmag1 = (Vmag1) vmag;
	}

	@Override
	protected VmagGallery createRefreshableView(Context context, AttributeSet attrs) {
		return vmag1;
	}

	/**
	 * The labels take the reading text colour.
	 */
	public void setTextColor(int color) {
		getHeaderLayout().setTextColor(color);
		getFooterLayout().setTextColor(color);
	}

	@Override
	protected boolean isReadyForPullDown() {
		PageScrollView page = currentPage();
		// the first page has no previous one
		if (page == null || PageAdapter.showPage <= 0) {
			return false;
		}
		isPreOrNextFlag = PRE_PAGE;
		return page.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		PageScrollView page = currentPage();
		if (page == null || page.contentLayout == null) {
			return false;
		}
		isPreOrNextFlag = NEXT_PAGE;
		// Example: height 800, scrollY 400 and content bottom 1200 give 1200 >= 1200, so the pull
		// may start.
		return page.getHeight() + page.getScrollY() >= page.contentLayout.getBottom();
	}

	private PageScrollView currentPage() {
		if (vmag1 == null || vmag1.isCatalog() || vmag1.pageAdapter == null) {
			return null;
		}
		return vmag1.pageAdapter.getItem();
	}
}
