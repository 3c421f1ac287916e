/*
 * Dialog button handler that ignores which button was pressed and asks WLanLogin for dialog 3
 * every time.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

/**
 * Cancel of the update download: asks for confirmation (dialog 3) before the download stops.
 */
class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    LoginDialogClickListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int which) {
        login.showDialog(3);
    }
}
