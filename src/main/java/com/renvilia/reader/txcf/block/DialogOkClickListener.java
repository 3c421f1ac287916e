/*
 * Handles the OK button of the blank-keyword alert shown by startSearch; the dialog closes on its
 * own, and focus goes back to the keyword field passed in so the user can type again.
 */
package com.renvilia.reader.txcf.block;

import android.content.DialogInterface;
import android.widget.EditText;

class DialogOkClickListener implements DialogInterface.OnClickListener {
    final SearchBlock block;
    final EditText text;

    DialogOkClickListener(SearchBlock searchblock, EditText editText) {
        block = searchblock;
        text = editText;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        text.requestFocus();
    }
}
