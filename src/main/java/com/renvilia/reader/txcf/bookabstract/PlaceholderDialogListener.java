/*
 * Dialog button listener for a BookAbstract. Its onClick has no body, so pressing the button runs
 * nothing of its own.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;

class PlaceholderDialogListener implements DialogInterface.OnClickListener {
    final BookAbstract owner;

    PlaceholderDialogListener(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
