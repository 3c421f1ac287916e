/*
 * Forwards a tap on the shelf's refresh button to LocalBookShelf.refresh on the shelf passed in at
 * construction.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;

/** OnClickListener for refresh button that triggers refresh. */
class ShelfRefreshClickListener2 implements View.OnClickListener {
    private final LocalBookShelf shelf;

    ShelfRefreshClickListener2(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View view) {
        shelf.refresh();
    }
}
