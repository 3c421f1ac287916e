/*
 * Dialog button handler that clears the static loginInProgress flag and commits reader
 * preferences. It does the same whichever button was pressed.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class ClearDialogClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    ClearDialogClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocalLoginUtil.loginInProgress = false;
        ReaderPreferences2.commitReader();
    }
}
