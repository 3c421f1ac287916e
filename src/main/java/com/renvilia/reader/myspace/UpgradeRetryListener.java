/*
 * Retries the upgrade download. It clears dialog 2 and the error dialog recorded in
 * dialogErrorType, then repeats the storage and space checks before showing dialog 1 and starting
 * the download.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class UpgradeRetryListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeRetryListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        upgradeDialog.removeDialog(2);
        // Only error types 3 and 4 have a dialog removed, each under the id equal to its type. Any
        // other value removes none.
        if (3 == upgradeDialog.dialogErrorType) {
            upgradeDialog.removeDialog(3);
        } else if (4 == upgradeDialog.dialogErrorType) {
            upgradeDialog.removeDialog(4);
        }
        if (upgradeDialog.isExternalStorageMounted()) {
            if (!upgradeDialog.hasEnoughSpace()) {
                String msg = upgradeDialog.getString(R.string.no_free_space_alert);
                upgradeDialog.showNoticeDialog(msg);
                return;
            }
            upgradeDialog.showDialog(1);
            upgradeDialog.startDownload();
            return;
        }
        upgradeDialog.showNoSdCardDialog();
    }
}
