package com.renvilia.reader.txcf.localbookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that closes the modal dialog and transitions back to normal mode
 * after the deletion operation completes.
 */
class LoadCompleteHandler extends Handler {
    private final LocalBookShelf shelf;

    LoadCompleteHandler(LocalBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void handleMessage(Message msg) {
        shelf.exitEditMode();
        shelf.mHelper.dismiss();
        shelf.mHelper = null;
        shelf.mHandler = null;
    }
}
