/*
 * Confirm handler for the blank-keyword alert raised by SearchSubmitListener. It moves focus back
 * to the search field of that listener's LocalSearch.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

class EmptyInputDialogListener implements DialogInterface.OnClickListener {
    final SearchSubmitListener host;

    EmptyInputDialogListener(SearchSubmitListener listener) {
        this.host = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.host.keywordText.requestFocus();
    }
}
