/*
 * Handles the cancel button of the login loading dialog. It marks the login cancelled, sets login
 * type 4, resets the progress and success state, closes the dialog and notifies the callback if
 * one is set.
 */
package com.renvilia.reader.txcf.login;

import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;

class LoadingCancelClickListener implements View.OnClickListener {
    final WLanLogin login;

    LoadingCancelClickListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(View v) {
        this.login.isCancelled = true;
        Logger.logError("cc", "wlanlogini mLoadingCancelButtonClickListener onClick setUserPermission(false)");
        CM_Utility.getInstance().setLoginType(4);
        this.login.dialogStatus = 0;
        this.login.loginSucceeded = false;
        // Dropping queued message 0 stops further progress ticks once the dialog is closed.
        if (this.login.timeoutHandler != null) {
            this.login.timeoutHandler.removeMessages(0);
        }
        this.login.loadingDialog.dismiss();
        if (this.login.loginCallback != null) {
            this.login.loginCallback.onCancel();
        }
    }
}
