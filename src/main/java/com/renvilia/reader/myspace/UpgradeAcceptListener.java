/*
 * Accept button of the upgrade dialog. It stores the do-not-prompt preference and reports
 * TYPE_CONNECT_ERROR to the login helper of the shared dialog instance, if there is one. It then
 * finishes the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.txcf.localbookshelf.LocalLoginUtil;

class UpgradeAcceptListener implements DialogInterface.OnClickListener {
    final UpgradeDialog upgradeDialog;

    UpgradeAcceptListener(UpgradeDialog that) {
        upgradeDialog = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        ReaderPreferences2.setNotPrompt(true);
        if (LocalLoginUtil.getInstance(UpgradeDialog.instance) != null) {
            LocalLoginUtil.getInstance(UpgradeDialog.instance).onActivityResult(UpgradeDialog.TYPE_CONNECT_ERROR);
        }
        upgradeDialog.finish();
    }
}
