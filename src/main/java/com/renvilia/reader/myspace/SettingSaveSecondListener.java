package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Save button of the subscribe dialog: it saves both view values to the fields and to preferences.
 */
class SettingSaveSecondListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingSaveSecondListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.subscribeFirst = settings.subscribeDialogView.getFirstValue();
        settings.subscribeSecond = settings.subscribeDialogView
                .getSecondValue();
        ReaderPreferences2.setUpdateVersion(settings.subscribeFirst);
        ReaderPreferences2.setPaperTimestamp(settings.subscribeSecond);
        // One commit saves both values set above together.
        ReaderPreferences2.commitReader();
    }
}
