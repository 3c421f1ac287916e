/*
 * Confirm button that removes dialogs 6 and 4, sends a delete request for settings.downloadUrl,
 * and then calls restoreStoragePhone.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.ScreenType;

class SettingDeleteConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingDeleteConfirmListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.removeDialog(6);
        settings.removeDialog(4);
        // The request carries the SETTINGCUSTOMER screen type, like the other download requests
        // made from these settings listeners.
        CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, settings.downloadUrl,
                ScreenType.SETTINGCUSTOMER);
        settings.restoreStoragePhone();
    }
}
