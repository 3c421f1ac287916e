/*
 * Dialog button handler that starts the host's WLAN login through startWLanLogin, whichever button
 * was pressed.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

class ShowRetryClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    ShowRetryClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.startWLanLogin();
    }
}
