/*
 * When a page animation ends, removes the reader's neighbouring views and shows the stored bitmap.
 * In page mode it shows the bitmap as the next page, but only when the current page's size differs
 * from slideMode; otherwise it shows it as the first page.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.Animation;

class PageAnimationListener implements android.view.animation.Animation.AnimationListener {

	final PageFlipView reader;
	final Bitmap bitmap;

	PageAnimationListener(PageFlipView page, Bitmap image) {
		reader = page;
		bitmap = image;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		if (reader.inPageMode && ((MediaInfo) reader.pages.get(reader.pageIndex)).size != reader.slideMode) {
			reader.removeNextView();
			reader.removePrevView();
			PageFlipView.showNextPageFor(reader, bitmap);
		} else if (!reader.inPageMode) {
			reader.removePrevView();
			reader.removeNextView();
			PageFlipView.showFirstPageFor(reader, bitmap);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
