/*
 * Retry button that clears dialog 6 and the storage dialog that dialogCode names. It then repeats
 * the SD card and free-space checks before showing dialog 4 and calling startDownload.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SettingRetryRemoveDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRetryRemoveDialogListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.removeDialog(6);
        if (settings.dialogCode == SettingCustomer.DIALOG_STORAGE_ERROR) {
            settings.removeDialog(SettingCustomer.DIALOG_STORAGE_ERROR);
        } else if (settings.dialogCode == SettingCustomer.DIALOG_STORAGE_FULL) {
            settings.removeDialog(SettingCustomer.DIALOG_STORAGE_FULL);
        }

        // These are the same checks as SettingDownloadClickListener, but here dialog 4 is shown
        // before the download starts, and nothing is paused.
        if (!settings.isSdCardMounted()) {
            settings.showNoSdCardDialog();
        } else if (!settings.hasEnoughStorage()) {
            final String error = settings.getString(R.string.no_free_space_alert);
            settings.showErrorDialog(error);
        } else {
            settings.showDialog(4);
            settings.startDownload();
        }
    }
}
