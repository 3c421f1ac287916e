/*
 * Routes login result codes to the host's handlers. It stores the detail string as lastErrorCode
 * first, so the chosen handler and LoadingProgressHandler's timeout path can read it.
 */
package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.login.ResultCallback;

class LoginResultHandler implements ResultCallback {
    final LocalLoginUtil host;

    LoginResultHandler(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void notifyResult(int resultCode, String detail) {
        NLog.info("LocalLoginUtil", "resultCode=" + resultCode + ",responseCode=" + detail);
        host.lastErrorCode = detail;
        // Codes 1 to 6 map to switch user, retry login, server unavailable, platform upgrade,
        // retry requested and cancel login, in that order. Any other code is only logged.
        switch (resultCode) {
            case 1:
                host.onUserSwitch();
                break;
            case 2:
                host.onLoginRetry();
                break;
            case 3:
                host.onServerUnavailable();
                break;
            case 4:
                host.onPlatformUpgrade();
                break;
            case 5:
                host.onRetryRequested();
                break;
            case 6:
                host.onCancelLogin();
                break;
            default:
                break;
        }
    }
}
