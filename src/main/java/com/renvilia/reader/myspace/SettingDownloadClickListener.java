/*
 * Dialog button that starts the download at settings.downloadUrl after two checks: an SD card must
 * be mounted and there must be enough free storage. Either failure shows its own dialog, and no
 * request is sent.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.DownloadClient;
import com.renvilia.reader.midlayer.ScreenType;

class SettingDownloadClickListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingDownloadClickListener(final SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The checks run in order, so with no card mounted the free space is never checked.
        if (!settings.isSdCardMounted()) {
            settings.showNoSdCardDialog();
        } else if (!settings.hasEnoughStorage()) {
            final String error = settings.getString(R.string.no_free_space_alert);
            settings.showErrorDialog(error);
        } else {
            DownloadClient.getInstance().pauseAll(CommandType.CM_DOWNLOAD_PAUSEALL, null);
            CM_Utility.sendRequestByType(CommandType.CM_DOWNLOAD_START, settings.downloadUrl,
                    ScreenType.SETTINGCUSTOMER);
            // Dialog 4 is shown only on the success path, after the start request is sent.
            settings.showDialog(4);
        }
    }
}
