/*
 * Save button of the brightness dialog. It copies brightness and night mode from
 * subscribeDialogView into SettingCustomer, then stores both in reader preferences with one
 * commit.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

class SettingSaveSecondListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingSaveSecondListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // SettingRestoreSecondListener resets the view to these fields, so saving here moves the
        // point that a later cancel returns to.
        settings.nightSetting = settings.subscribeDialogView.getBrightness();
        settings.readerMode = settings.subscribeDialogView
                .isNightMode();
        ReaderPreferences2.setSettingNight(settings.nightSetting);
        ReaderPreferences2.setSettingReaderMode(settings.readerMode);
        ReaderPreferences2.commitReader();
    }
}
