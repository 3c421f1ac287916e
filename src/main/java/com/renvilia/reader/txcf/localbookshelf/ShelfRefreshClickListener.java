/*
 * On click, closes any popup open on the shelf's mLoader, then shows its filter popup anchored
 * below mPullDownButtonLayout.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class ShelfRefreshClickListener implements View.OnClickListener {
	ShelfRefreshClickListener(LocalBookShelf bookShelf) {
		this.bookShelf = bookShelf;
	}

	final LocalBookShelf bookShelf;

	@Override
	public void onClick(View v) {
		bookShelf.mLoader.dismissPopup();
		bookShelf.mLoader.showFilterPopup(bookShelf.mContext, bookShelf.mPullDownButtonLayout);
	}
}
