/*
 * Dialog button handler that finishes the player's activity. PlayerMessageHandler attaches it as
 * the negative button of its reconnect dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final PlayerMessageHandler handler;

    CancelClickListener2(PlayerMessageHandler that) {
        handler = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.player.finishActivity();
    }
}
