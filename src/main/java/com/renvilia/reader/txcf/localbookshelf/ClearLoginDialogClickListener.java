/*
 * Dialog button handler that drops the host's pendingIntent, so a later LoginFlowCallback.execute
 * will not launch it. It then clears loginInProgress, sets login mode to true and commits
 * preferences.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class ClearLoginDialogClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    ClearLoginDialogClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.pendingIntent = null;
        LocalLoginUtil.loginInProgress = false;
        ReaderPreferences2.setLoginMode(true);
        ReaderPreferences2.commitReader();
    }
}
