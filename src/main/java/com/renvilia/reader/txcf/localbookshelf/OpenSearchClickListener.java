/*
 * On click, starts the LocalSearch activity from the shelf's mContext and clears the shelf's
 * mEditMode flag.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {
	OpenSearchClickListener(LocalBookShelf bookShelf) {
		this.bookShelf = bookShelf;
	}

	final LocalBookShelf bookShelf;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(bookShelf.mContext, LocalSearch.class);
		bookShelf.mContext.startActivity(intent);
		bookShelf.mEditMode = false;
	}
}
