/*
 * Cancel hook that asks the login manager to cancel authentication and marks the host's
 * loadingStatus as -1.
 */
package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.myspace.DialogCancelListener;

class LoginCancelListener implements DialogCancelListener {
    final LocalLoginUtil host;

    LoginCancelListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void cancel() {
        host.getLoginManager().cancelAuthenticate2();
        host.loadingStatus = -1;
    }
}
