/*
 * Save button of the autoplay dialog. It reads the velocity and the on flag from autoplayDialog
 * into SettingCustomer and commits both to reader preferences.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class SettingSaveSpinnerListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingSaveSpinnerListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // These fields become the values that SettingRestoreSpinnerListener restores when the
        // dialog is later cancelled.
        settings.autoplayVelocity = settings.autoplayDialog.getVelocity();
        settings.autoplayOn = settings.autoplayDialog.isAutoplayOn();
        ReaderPreferences2.setAutoplayVelocity(settings.autoplayVelocity);
        ReaderPreferences2.setAutoplayModeOn(settings.autoplayOn);
        ReaderPreferences2.commitReader();
    }
}
