/*
 * Watches the close scale's interpolated time. When the value equals exactly 0.9f and a
 * LocalBookShelf instance exists, it opens the book item with true and sets readerStarted so the
 * end listener skips its own open. Every other value is only logged.
 */
package com.renvilia.reader.txcf.component;

import android.view.animation.Animation;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.localbookshelf.LocalBookShelf;

class ReaderStartListener implements AnimationInterpolatedListener {
	final BookCoverAnimView bookView;

	ReaderStartListener(BookCoverAnimView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onInterpolatedTime(Animation animation, float interpolatedTime) {
		Logger.logDebug("a", "onAnimationInterpolatedTime:" + interpolatedTime);
		if (interpolatedTime == 0.9f) {
			if (LocalBookShelf.getInstance() != null) {
				LocalBookShelf.getInstance().openItem(bookView.bookIndex, true);
				bookView.readerStarted = true;
				Logger.logDebug("a", "animStartReader");
			}
		}
	}

}
