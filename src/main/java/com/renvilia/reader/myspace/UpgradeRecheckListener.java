/*
 * Repeats the storage and space checks and starts the download when both pass, as
 * UpgradeCheckListener does. It then cancels the login helper's dialogs.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

class UpgradeRecheckListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeRecheckListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (upgradeDialog.isExternalStorageMounted()) {
            if (!upgradeDialog.hasEnoughSpace()) {
                String msg = upgradeDialog.getString(R.string.no_free_space_alert);
                upgradeDialog.showNoticeDialog(msg);
                // This early return skips the cancelLoginDialogs call below, so login dialogs stay
                // open when space is short. The no-SD-card path still cancels them.
                return;
            }
            upgradeDialog.showDialog(1);
            upgradeDialog.startDownload();
        } else {
            upgradeDialog.showNoSdCardDialog();
        }
        if (LocalLoginUtil.getInstance(UpgradeDialog.instance) != null) {
            LocalLoginUtil.getInstance(UpgradeDialog.instance).cancelLoginDialogs();
        }
    }
}
