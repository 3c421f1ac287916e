/*
 * Runs when the loading dialog is cancelled: it closes the reader before the first page finishes
 * and only stops loading afterwards.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.myspace.DialogCancelListener;

class ReaderCancelListener implements DialogCancelListener {
    final MnPaperRichReader reader;
    ReaderCancelListener(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public void cancel() {
        if (reader.finishOnError) {
            reader.finish();
        } else {
            reader.webView.stopLoading();
        }
    }
}
