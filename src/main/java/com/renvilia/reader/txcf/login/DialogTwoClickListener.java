/*
 * Dialog button listener that asks the login screen to show dialog 2, ignoring which button was
 * pressed.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

class DialogTwoClickListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    DialogTwoClickListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.login.showDialog(2);
    }
}
