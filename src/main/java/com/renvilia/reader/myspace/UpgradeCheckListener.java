/*
 * Starts the upgrade download after two checks. Without mounted external storage it shows the
 * no-SD-card dialog, and without enough space it shows a notice. Otherwise it shows managed dialog
 * 1 and starts the download.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class UpgradeCheckListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeCheckListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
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
