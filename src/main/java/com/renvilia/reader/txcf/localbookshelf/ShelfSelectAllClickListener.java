/*
 * Forwards a click to the shelf's selectAll() and keeps no state beyond the shelf reference.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

class ShelfSelectAllClickListener implements View.OnClickListener {
	ShelfSelectAllClickListener(LocalBookShelf bookShelf) {
		this.bookShelf = bookShelf;
	}

	final LocalBookShelf bookShelf;

	@Override
	public void onClick(View v) {
		this.bookShelf.selectAll();
	}
}
