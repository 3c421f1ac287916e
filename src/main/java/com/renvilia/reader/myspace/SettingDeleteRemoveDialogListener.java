/*
 * Dialog button that deletes the pending download. It removes dialog 6, sends the delete request
 * for settings.downloadUrl, and calls restoreStoragePhone. It then closes the storage dialog that
 * dialogCode names. Unlike SettingDeleteConfirmListener, it leaves dialog 4 in place.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.ScreenType;

class SettingDeleteRemoveDialogListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingDeleteRemoveDialogListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.removeDialog(6);
        // The delete request is sent on every click, before dialogCode is checked.
        CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_DELETE, settings.downloadUrl,
                ScreenType.SETTINGCUSTOMER);
        settings.restoreStoragePhone();
        // Only dialog 9 or 10 is removed; any other dialogCode leaves the dialogs as they
        // are.
        if (settings.dialogCode == SettingCustomer.DIALOG_STORAGE_ERROR) {
            settings.removeDialog(SettingCustomer.DIALOG_STORAGE_ERROR);
        } else if (settings.dialogCode == SettingCustomer.DIALOG_STORAGE_FULL) {
            settings.removeDialog(SettingCustomer.DIALOG_STORAGE_FULL);
        }
    }
}
