/*
 * Dialog button that only asks the upgrade dialog to show its managed dialog with id 2. Nothing
 * else changes.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class UpgradeConfirmPromptListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeConfirmPromptListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        upgradeDialog.showDialog(2);
    }
}
