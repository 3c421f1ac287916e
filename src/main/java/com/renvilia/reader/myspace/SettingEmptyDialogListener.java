/*
 * Dialog button listener whose onClick does nothing, so a click only closes the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SettingEmptyDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingEmptyDialogListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
