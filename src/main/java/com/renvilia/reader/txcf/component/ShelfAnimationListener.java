/*
 * Listener on the close animation set. When the set ends, it opens the book item with false
 * through LocalBookShelf, unless ReaderStartListener already did so and set readerStarted. If
 * there is no shelf instance, no item is opened. Its start callback only logs.
 */
package com.renvilia.reader.txcf.component;

import android.view.animation.Animation;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.localbookshelf.LocalBookShelf;

class ShelfAnimationListener implements Animation.AnimationListener {
	final BookCoverAnimView bookView;

	ShelfAnimationListener(BookCoverAnimView bookView) {
		this.bookView = bookView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (bookView.readerStarted == false) {
			if (LocalBookShelf.getInstance() != null) {
				LocalBookShelf.getInstance().openItem(bookView.bookIndex, false);
			}
		}
		Logger.logDebug("a", "onAnimationEnd");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		Logger.logDebug("a", "onAnimationStart");
	}

}
