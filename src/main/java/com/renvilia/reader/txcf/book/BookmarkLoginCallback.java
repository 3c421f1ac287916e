/*
 * A LoginCallback whose execute adds a bookmark through the BookReader given to its constructor.
 * It keeps no other state.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.txcf.login.LoginCallback;

/**
 * After login, adds a bookmark at the page being read.
 */
class BookmarkLoginCallback extends LoginCallback {
    final BookReader reader;

    BookmarkLoginCallback(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void execute() {
        reader.addBookmark();
    }
}
