/*
 * Runnable that shows the error for the reader's last status code, then finishes the reader.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.drm.ErrorToaster;

class ExitReaderTask implements Runnable {
    final ReaderStatusListener owner;

    ExitReaderTask(ReaderStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ErrorToaster.getInstance(owner.reader.getApplicationContext()).showError(owner.reader.lastFlag);
        owner.reader.finish();
    }
}
