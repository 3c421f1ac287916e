/*
 * WLAN state callback that clears BookReader.subscribeFlag and closes the reader, whatever result
 * it receives.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.wlan.StateCallback;

class WlanExitListener implements StateCallback {

    WlanExitListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onResult(boolean flag) {
        BookReader.subscribeFlag = false;
        reader.finish();
    }

    final BookReader reader;
}
