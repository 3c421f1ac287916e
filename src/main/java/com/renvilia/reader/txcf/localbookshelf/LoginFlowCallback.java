/*
 * Reports the outcome of a login flow to its host. On success it launches the pending intent if
 * there is one, otherwise it starts the pending scan callback, and either way it shows the success
 * toast. Cancelling clears both targets and stops the scan. Failure only drops the callback.
 */
package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.txcf.login.LoginCallback;

class LoginFlowCallback extends LoginCallback {
    final LocalLoginUtil host;

    LoginFlowCallback(LocalLoginUtil loginUtil) {
        super();
        this.host = loginUtil;
    }

    @Override
    public void execute() {
        if (host.pendingIntent != null) {
            host.context.startActivity(host.pendingIntent);
            host.showLoginSuccessToast();
        } else if (host.callback != null) {
            host.callback.startScan();
            // The callback is cleared after use so it can fire only once. pendingIntent is left in
            // place here.
            host.callback = null;
            host.showLoginSuccessToast();
        }
    }

    @Override
    public void onCancel() {
        host.pendingIntent = null;
        if (host.callback != null) {
            host.callback.stopScan();
            host.callback = null;
        }
    }

    @Override
    public void onLoginFail(String message) {
        host.callback = null;
    }
}
