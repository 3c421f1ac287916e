/*
 * Global-layout callback that, once the page layout has been measured, sizes the reader from it
 * and finishes the reader's setup.
 */
package com.renvilia.reader.txcf.book;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    LayoutReadyListener(BookReader bookReader) {
        reader = bookReader;
    }

    // Takes the page size once the layout is done, then stops listening.
    @Override
    public void onGlobalLayout() {
        reader.screenWidth = reader.pageLayout.getWidth();
        reader.screenHeight = reader.pageLayout.getHeight();
        reader.rebuildPageBuilder();
        reader.judgeOnline();
        BookReader.accessUpdateTouchRegions(reader, 0.3F);
        // The page width is the layout width less 12 dp, so 720 px at density 2.0 gives 720 - 24 =
        // 696 px.
        reader.pageLayout.setPageSize((int)((float)reader.screenWidth - 12F * reader.displayMetrics.density), reader.screenHeight);
        // Removing itself here keeps later layout passes from running this setup again.
        reader.pageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (!reader.flipAnimation) {
        	reader.animationLayout.startAnimation(100, 100);
        }
    }

    final BookReader reader;
}
