/*
 * Dialog button handler that checks storage before a download. With no mounted SD card it shows
 * the no-card alert; with too little space it shows a notice. Otherwise it shows dialog 2 and
 * calls getDownloadFile.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

import com.renvilia.reader.myspace.R;

class FreeSpaceDialogListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    FreeSpaceDialogListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (login.isSdCardMounted()) {
            if (!login.hasEnoughFreeSpace()) {
                String msgStr = login.getString(R.string.no_free_space_alert);
                login.showNoticeDialog(msgStr);
            } else {
                // removeDialog drops dialog 1's saved state, so showing it again rebuilds it.
                login.removeDialog(1);
                login.showDialog(2);
                login.getDownloadFile();
            }
        } else {
            login.showNoSdcardAlert();
        }
    }
}
