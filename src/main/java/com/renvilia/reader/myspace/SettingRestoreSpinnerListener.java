package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Cancel button of the spinner dialog: it puts the saved values back into spinnerView.
 */
class SettingRestoreSpinnerListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRestoreSpinnerListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.spinnerView.setFirstValue(settings.spinnerFirst);
        // The second value comes from subscribeSecond, not spinnerSecond.
        settings.spinnerView.setSecondValue(settings.subscribeSecond);
    }
}
