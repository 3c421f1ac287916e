/*
 * Dialog button handler that reloads reader preferences from the stored context before changing
 * them. It then turns off offline-read login and commits, so the write is applied on top of
 * freshly loaded values.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Context;
import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;
    final Context context;

    LoginDialogClickListener(LocalLoginUtil loginUtil, Context context) {
        this.host = loginUtil;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReaderPreferences2.loadPreferences(context);
        ReaderPreferences2.setOfflineReadLogin(false);
        ReaderPreferences2.commitReader();
    }
}
