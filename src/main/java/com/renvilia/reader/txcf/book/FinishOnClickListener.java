/*
 * Dialog button handler that closes the reader activity on click, whichever button index it
 * receives.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;

class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {

    FinishOnClickListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        reader.finish();
    }

    final BookReader reader;
}
