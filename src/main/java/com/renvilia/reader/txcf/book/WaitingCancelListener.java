/*
 * Cancel action for the wait on data: a waiting reader stops and closes when no chapter is loaded,
 * and otherwise goes back to idle.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.myspace.CancelAction;

class WaitingCancelListener implements CancelAction {

    WaitingCancelListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void cancel() {
        if (reader.readerState == ReaderState.EWaitingData) {
            if (reader.currentChapter == null) {
            	reader.readerState = ReaderState.EStop;
                reader.finish();
                return;
            } else {
            	reader.readerState = ReaderState.EIdle;
                return;
            }
        } else {
            // In any state other than EWaitingData the cancel has no effect.
            return;
        }
    }

    final BookReader reader;
}
