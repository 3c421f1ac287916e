/*
 * Runnable that ends a login attempt. It clears the static loginInProgress flag, sets login mode
 * to true and commits preferences. If the host holds a scan callback, it stops the scan and drops
 * the callback.
 */
package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.data.ReaderPreferences2;

class CancelLoginTask implements Runnable {
    final LocalLoginUtil host;

    CancelLoginTask(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void run() {
        LocalLoginUtil.loginInProgress = false;
        ReaderPreferences2.setLoginMode(true);
        ReaderPreferences2.commitReader();
        if (host.callback != null) {
            host.callback.stopScan();
            host.callback = null;
        }
    }
}
