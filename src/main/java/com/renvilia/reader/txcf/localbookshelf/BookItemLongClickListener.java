package com.renvilia.reader.txcf.localbookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.data.model.ReaderSettings;

/**
 * OnItemLongClickListener for the book grid.
 * Always consumes the long click (returns true).
 * When the shelf is not busy and the item is a book (position != 0, not in search mode),
 * enters edit mode with the long-clicked item selected.
 */
class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final LocalBookShelf shelf;

    BookItemLongClickListener(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!shelf.mPullDownLayout.isHeaderVisible() && position != 0 && !shelf.isSearchMode()) {
            // Items with autoUpdate false never start edit mode.
            ReaderSettings book = (ReaderSettings) shelf.getAdapter().getItem(position);
            if (book.autoUpdate) {
                ((ReaderSettings) shelf.mShelfItems.get(position)).debugMode = true;
                shelf.enterEditMode();
            }
        }
        return true;
    }
}
