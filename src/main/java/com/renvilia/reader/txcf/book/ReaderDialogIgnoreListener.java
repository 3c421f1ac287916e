/*
 * Dialog button handler that ignores the click and takes no action on the reader.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;

class ReaderDialogIgnoreListener implements android.content.DialogInterface.OnClickListener {

    ReaderDialogIgnoreListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }

    final BookReader reader;
}
