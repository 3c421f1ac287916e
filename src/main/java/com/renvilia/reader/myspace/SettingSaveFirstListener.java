package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Save button of the first dialog: it copies the view value into reserveTime and saves it.
 */
class SettingSaveFirstListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingSaveFirstListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.reserveTime = settings.reserveDialogView.getValue();
        ReaderPreferences2.setTimestamp(settings.reserveTime);
        // Without this commit the timestamp set above would not be saved.
        ReaderPreferences2.commitReader();
    }
}
