/*
 * Dialog button handler whose onClick is empty, so pressing the button changes nothing in the
 * reader.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;

class ReaderDialogDismissListener implements android.content.DialogInterface.OnClickListener {

    ReaderDialogDismissListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }

    final BookReader reader;
}
