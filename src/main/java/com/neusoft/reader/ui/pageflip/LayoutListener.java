/*
 * On the first layout pass, once the view has a size, passes that size to the flip controller and
 * unregisters itself so it runs only once.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.ViewTreeObserver;

 class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final PageLayout layout;

		LayoutListener(PageLayout window) {
			this.layout = window;
		}

		@Override
		public void onGlobalLayout() {
			layout.updateFlipSize();
			ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
			viewTreeObserver.removeGlobalOnLayoutListener(this);
		}
	}
