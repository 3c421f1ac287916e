package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;

/**
 * Supplies page bitmaps by index and is told about page selection and flip begin, turn or cancel.
 */
public interface PageProvider extends FlipListener {
	Bitmap getPageBitmap(int pageNumber);
	void onPageSelected(int result);
	void onFlipBegin();
	void onFlipCancel();
}
