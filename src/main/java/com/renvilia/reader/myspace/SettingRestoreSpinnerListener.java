package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Cancel button of the spinner dialog: it puts the saved values back into autoplayDialog.
 */
class SettingRestoreSpinnerListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRestoreSpinnerListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.autoplayDialog.setVelocity(settings.autoplayVelocity);
        settings.autoplayDialog.setAutoplayOn(settings.autoplayOn);
    }
}
