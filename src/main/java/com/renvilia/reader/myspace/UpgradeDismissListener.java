/*
 * Dismiss button of the upgrade dialog. When the shared instance has a login helper, it is told
 * the result is TYPE_CANCELLED, and then the dialog finishes.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

class UpgradeDismissListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeDismissListener(UpgradeDialog that) {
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
