/*
 * Close button of the upgrade dialog. It reports TYPE_CANCELLED to the login helper of the shared
 * dialog instance, if getInstance returns one, and then finishes the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

class UpgradeCloseListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeCloseListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (LocalLoginUtil.getInstance(UpgradeDialog.instance) != null) {
            LocalLoginUtil.getInstance(UpgradeDialog.instance).onActivityResult(UpgradeDialog.TYPE_CANCELLED);
        }
        upgradeDialog.finish();
    }
}
