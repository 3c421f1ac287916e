/*
 * Dialog button that resets subscribeDialogView's brightness and night-mode controls to the saved
 * nightSetting and readerMode, dropping any unsaved changes made in the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SettingRestoreSecondListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRestoreSecondListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.subscribeDialogView.setBrightnessLevel(settings.nightSetting);
        settings.subscribeDialogView.updateNightButton(settings.readerMode);
    }
}
