/*
 * Center-menu dismiss callback for the reader whose onDismiss takes no action.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.myspace.CenterMenuDismissListener;

class ReaderEmptyCallback implements CenterMenuDismissListener {

    ReaderEmptyCallback(BookReader bookreader) {
        reader = bookreader;
    }

    @Override
    public void onDismiss() {
    }

    final BookReader reader;
}
