/*
 * Cancel action that drops the reader's pending reload and marks its error as already shown.
 */
package com.renvilia.reader.myspace;

class ReaderCancelListener implements CancelAction {
    final ComicReader reader;

    ReaderCancelListener(ComicReader r) { reader = r; }

    @Override
    public void cancel() {
        reader.pendingReload = false;
        reader.errorShown = true;
    }
}
