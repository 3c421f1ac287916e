/*
 * Runnable that only clears the static loginInProgress flag and commits reader preferences, using
 * nothing from its host.
 */
package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.data.ReaderPreferences2;

class ResetFlagTask implements Runnable {
    final LocalLoginUtil host;

    ResetFlagTask(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void run() {
        LocalLoginUtil.loginInProgress = false;
        ReaderPreferences2.commitReader();
    }
}
