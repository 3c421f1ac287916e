/*
 * Dialog button listener that asks the login screen to show dialog 3, whichever button was
 * pressed.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

class DialogThreeClickListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    DialogThreeClickListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.login.showDialog(3);
    }
}
