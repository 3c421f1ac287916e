/*
 * Forwards any click, from whichever view it comes, to the shelf's delete dialog. The deletion
 * itself happens only once that dialog is confirmed.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

/**
 * Asks for confirmation before the selected books are deleted.
 */
class DeleteClickListener implements View.OnClickListener {
	final LocalBookShelf shelf;

	DeleteClickListener(LocalBookShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		shelf.showDeleteDialog();
	}
}
