package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Cancel button of the first dialog: it puts the saved fontSize back into the view and drops
 * any edit.
 */
class SettingRestoreFirstListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRestoreFirstListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.reserveDialogView.setProgress(settings.fontSize);
    }
}
