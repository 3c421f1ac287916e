/*
 * On a loading cancel, sets needLoad so the late code-17 result is dropped and the next resume
 * reloads, and shows the cancel view unless loaded content is visible.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener3 implements LoadingCancelListener {
	final BookMainPageView page;

	LoadingCancelListener3(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void onLoadingCancel() {
		page.needLoad = true;
		if (page.loadState != 0) {
			page.showCancelView();
		} else if (page.contentLayout.getChildCount() == 0) {
			page.showCancelView();
		}
	}
}
