/*
 * WLAN state callback that receives a result and does nothing with it.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.wlan.StateCallback;

class WlanSilentListener implements StateCallback {

    WlanSilentListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onResult(boolean flag) {
    }

    final BookReader reader;
}
