package com.renvilia.reader.midlayer;

import android.content.DialogInterface;

/**
 * Implements {@link DialogInterface.OnClickListener} and does nothing on click.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener() {
    }

    /**
     * This is used where a dialog button should only dismiss the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
