/*
 * Starts LocalFileActivity from the shelf's context on click, then resets only the shelf's
 * mEditMode field.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;
import android.view.View;

/** Click listener that opens LocalFileActivity. */
class OpenLocalFileListener implements View.OnClickListener {
    private final LocalBookShelf shelf;

    OpenLocalFileListener(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(shelf.mContext, LocalFileActivity.class);
        shelf.mContext.startActivity(intent);
        shelf.mEditMode = false;
    }
}
