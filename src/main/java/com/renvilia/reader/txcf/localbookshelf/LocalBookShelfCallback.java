/*
 * Shelf refresh callback that reloads the shelf's data first and then redraws it, so the view
 * shows the new data.
 */
package com.renvilia.reader.txcf.localbookshelf;

class LocalBookShelfCallback implements ShelfRefreshCallback {

	final LocalBookShelf shelf;

	LocalBookShelfCallback(LocalBookShelf localBookShelf) {
		shelf = localBookShelf;
	}

	@Override
	public void refresh() {
		shelf.loadData();
		shelf.refreshView();
	}

}
