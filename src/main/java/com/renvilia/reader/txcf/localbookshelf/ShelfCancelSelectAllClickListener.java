/*
 * Forwards a click to the shelf's cancelSelectAll() and keeps no state beyond the shelf reference.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class ShelfCancelSelectAllClickListener implements View.OnClickListener {
	ShelfCancelSelectAllClickListener(LocalBookShelf bookShelf) {
		this.bookShelf = bookShelf;
	}

	final LocalBookShelf bookShelf;

	@Override
	public void onClick(View v) {
		this.bookShelf.cancelSelectAll();
	}
}
