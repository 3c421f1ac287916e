/*
 * Dialog button handler that matches ShowRetryClickListener: it calls the host's startWLanLogin
 * whichever button was pressed.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

class ShowRetryClickListener2 implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    ShowRetryClickListener2(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.startWLanLogin();
    }
}
