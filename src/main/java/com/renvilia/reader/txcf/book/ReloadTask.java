/*
 * Login callback that refetches the displayed chapter online at its saved page and offset, and
 * closes the reader if login is cancelled while no chapter is loaded.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.txcf.login.LoginCallback;

class ReloadTask extends LoginCallback {

    ReloadTask(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void execute() {
        if (reader.currentChapter != null) {
            reader.showProgress();
        }
        reader.fetchChapterDataOnline(reader.displayChapterId, reader.displayPageIndex, reader.displayOffset, true);
    }

    @Override
    public void onCancel() {
        if (reader.currentChapter == null) {
            reader.finish();
        }
    }

    final BookReader reader;
}
