/*
 * Dialog button that removes dialog 6 and then shows dialog 4. Removing first means dialog 6 is
 * built anew the next time it is shown.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SettingRetryDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRetryDialogListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.removeDialog(6);
        settings.showDialog(4);
    }
}
