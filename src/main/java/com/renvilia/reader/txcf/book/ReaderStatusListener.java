/*
 * Receives fetch results for the reader. onStatus clears pending chapter fetches, records the
 * status count as lastFlag, and for task 100 either starts data fetching when online or posts
 * ExitReaderTask through uiHandler when offline. onData ignores results while the reader is
 * stopped or initialising, and otherwise updates offline chapter info or saves the reading record
 * depending on isOnline.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.fetch.callback.ResultCallback;
import com.renvilia.reader.fetch.model.ChapterInfo;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.NetworkUtil;

class ReaderStatusListener implements ResultCallback {
    final BookReader reader;

    ReaderStatusListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onStatus(int count, int taskId, String contentId) {
        Logger.logWarning("BookReader", "meb status:"+count+" type:"+taskId+" mReaderStatus:"+reader.readerState);
        reader.fetchingChapters.clear();
        // lastFlag is the value ExitReaderTask later shows as the error.
        reader.lastFlag = count;
        if (NetworkUtil.checkOnline(reader)) {
            reader.isOnline = true;
            if (taskId == 100) {
                // An existing displayChapterId is kept; contentId only fills it when unset.
                if (reader.displayChapterId == null)
                    reader.displayChapterId = contentId;

                reader.startDataFetching();
            }
        } else {
            if ( taskId == 100 )
                reader.uiHandler.post(new ExitReaderTask(this));
        }
    }

    @Override
    public void onData(Object data, int taskId) {
        if (reader.readerState == ReaderState.EStop || reader.readerState == ReaderState.EInit)
            return;

        if (!reader.isOnline) {
            BookReader.accessUpdateOfflineChapterInfo(reader, (ChapterInfo) data, taskId);
        } else {
            //联网阅读时保存当前阅读进度
            reader.saveReadingRecord();
        }
    }
}
