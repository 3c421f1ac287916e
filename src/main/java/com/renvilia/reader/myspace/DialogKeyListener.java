/*
 * Key listener for the player's reconnect dialog that consumes one key code and leaves every other
 * key to the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final PlayerMessageHandler handler;

    DialogKeyListener(PlayerMessageHandler that) {
        handler = that;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // swallow the search key
        if (84 == keyCode) {
            return true;
        }
        // Returning false lets the dialog handle the key in its normal way.
        return false;
    }
}
