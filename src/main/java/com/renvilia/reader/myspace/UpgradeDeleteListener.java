/*
 * Delete action of the upgrade dialog. It removes managed dialog 2, sends a download-delete
 * request for downloadUrl from the upgrade dialog screen, and resets the storage choice. It then
 * reports TYPE_CANCELLED to the login helper when one exists and finishes.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

class UpgradeDeleteListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeDeleteListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // removeDialog drops the cached dialog 2, so a later showDialog(2) builds it anew instead
        // of reusing the old one.
        upgradeDialog.removeDialog(2);
        CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, upgradeDialog.downloadUrl, ScreenType.UPGRADE_DIALOG);
        upgradeDialog.resetStorageChoice();
        if (LocalLoginUtil.getInstance(UpgradeDialog.instance) != null) {
            LocalLoginUtil.getInstance(UpgradeDialog.instance).onActivityResult(UpgradeDialog.TYPE_CANCELLED);
        }
        upgradeDialog.finish();
    }
}
