/*
 * Dialog button handler that shows a long toast with the chapter pay info text and then closes the
 * reader.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renvilia.reader.myspace.R;

class PayInfoToastListener implements android.content.DialogInterface.OnClickListener {

    PayInfoToastListener(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Toast.makeText(reader.mContext, reader.mContext.getString(R.string.chapter_product_info_pay), Toast.LENGTH_LONG).show();
        // Closes the activity held in the static BookReader.instance field rather than going
        // through the reader field.
        BookReader.instance.finish();
    }

    final BookReader reader;
}
