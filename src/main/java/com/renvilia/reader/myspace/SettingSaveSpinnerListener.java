package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Save button of the spinner dialog: it saves the spinner values to preferences.
 */
class SettingSaveSpinnerListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingSaveSpinnerListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pairing is crossed: spinnerFirst takes the view's second value and spinnerSecond its
        // first.
        settings.spinnerFirst = settings.spinnerView.getSecondValue();
        settings.spinnerSecond = settings.spinnerView.getFirstValue();
        ReaderPreferences2.setUpdateMessage(settings.spinnerFirst);
        ReaderPreferences2.setClientVersion(settings.spinnerSecond);
        ReaderPreferences2.commitReader();
    }
}
