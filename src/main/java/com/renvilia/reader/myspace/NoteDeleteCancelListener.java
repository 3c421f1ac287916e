/*
 * Negative-button handler for the delete prompt; it takes no action, so pressing it only closes
 * the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoteDeleteCancelListener implements DialogInterface.OnClickListener {
    final NoteAdapter owner;

    NoteDeleteCancelListener(NoteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
