/*
 * WLAN state callback that, on success, retries loading: fascicle fetching when a fascicle id
 * exists but no chapter is loaded, else the displayed chapter when its id is set.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.wlan.StateCallback;

class WlanRetryListener implements StateCallback {

    WlanRetryListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onResult(boolean flag) {
        // A false result, or a true one where neither case applies, leaves the reader as it is.
        if (flag) {
            if (reader.fascicleId != null && reader.currentChapter == null) {
            	reader.startFasciculeFetching();
                return;
            }
            if (reader.displayChapterId != null) {
                reader.fetchChapterDataOnline(reader.displayChapterId, reader.displayPageIndex, reader.displayOffset, true);
                return;
            }
        }
    }

    final BookReader reader;
}
