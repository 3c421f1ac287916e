/*
 * Dialog button handler whose click takes no action, leaving the reader's state as it was.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;

class ReaderDialogCancelListener implements android.content.DialogInterface.OnClickListener {

    ReaderDialogCancelListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }

    final BookReader reader;
}
