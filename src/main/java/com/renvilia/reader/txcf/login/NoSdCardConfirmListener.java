/*
 * Dialog button handler for the no-SD-card alert. It logs the click and sets CM_Utility's login
 * type to 4, whichever button is pressed.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;

class NoSdCardConfirmListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    NoSdCardConfirmListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        Logger.logError("cc",
                "wlanlogini showNoSDCardAlert onClick setUserPermission(false)");
        CM_Utility.getInstance().setLoginType(4);
    }
}
