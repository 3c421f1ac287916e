package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Save button of the first dialog: it copies the view value into fontSize and saves it.
 */
class SettingSaveFirstListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingSaveFirstListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.fontSize = settings.reserveDialogView.getFontSize();
        ReaderPreferences2.setSettingFontSize(settings.fontSize);
        // Without this commit the font size set above would not be saved.
        ReaderPreferences2.commitReader();
    }
}
