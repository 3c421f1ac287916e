/*
 * WLAN state callback: on success it shows progress and refetches the displayed chapter online,
 * and on failure it closes the reader if no chapter is loaded.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.wlan.StateCallback;

class WlanReconnectListener implements StateCallback {

    WlanReconnectListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onResult(boolean flag) {
        if (flag) {
            reader.showProgress();
            reader.fetchChapterDataOnline(reader.displayChapterId, reader.displayPageIndex, reader.displayOffset, true);
        } else
        if (reader.currentChapter == null) {
            reader.finish();
            return;
        }
    }

    final BookReader reader;
}
