/*
 * Dialog button that only asks the upgrade dialog to show managed dialog 1, the same id
 * UpgradeCheckListener shows before a download.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class UpgradeProgressPromptListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeProgressPromptListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        upgradeDialog.showDialog(1);
    }
}
