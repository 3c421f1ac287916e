/*
 * Starts the delete-selected run: it prepares the shelf's handler, shows an AllImportDialog with
 * message 5, then runs LoadShelfWorker on a new thread.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.widget.CheckBox;

/**
 * Runnable that starts the delete-selected-books operation on a background thread.
 */
class LoadShelfRunnable implements Runnable {
    final LocalBookShelf shelf;
    final CheckBox checkBox;

    LoadShelfRunnable(LocalBookShelf shelf, CheckBox cb) {
        this.shelf = shelf;
        checkBox = cb;
    }

    @Override
    public void run() {
        // Must precede the worker start, because the worker posts its completion to
        // shelf.mHandler.
        shelf.initHandler();
        shelf.mHelper = new AllImportDialog(shelf.mContext);
        shelf.mHelper.showMessage(5);
        new Thread(new LoadShelfWorker(this)).start();
    }
}
