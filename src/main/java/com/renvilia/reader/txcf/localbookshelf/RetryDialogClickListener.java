/*
 * Dialog button handler that starts the host's WLAN login through startWLanLogin, whichever button
 * was pressed.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    RetryDialogClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.startWLanLogin();
    }
}
