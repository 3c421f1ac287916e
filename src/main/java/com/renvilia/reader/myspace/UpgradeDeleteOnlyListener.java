/*
 * Does the same steps as UpgradeDeleteListener but leaves managed dialog 2 in place. It requests
 * deletion of the download at downloadUrl, resets the storage choice, reports TYPE_CANCELLED to
 * the login helper when one exists, and finishes the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

class UpgradeDeleteOnlyListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeDeleteOnlyListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, upgradeDialog.downloadUrl, ScreenType.UPGRADE_DIALOG);
        upgradeDialog.resetStorageChoice();
        if (LocalLoginUtil.getInstance(UpgradeDialog.instance) != null) {
            LocalLoginUtil.getInstance(UpgradeDialog.instance).onActivityResult(UpgradeDialog.TYPE_CANCELLED);
        }
        upgradeDialog.finish();
    }
}
