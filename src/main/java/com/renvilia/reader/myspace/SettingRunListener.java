/*
 * Dialog button that calls restoreDefaultSettings on the held SettingCustomer and does nothing
 * else.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class SettingRunListener implements
        android.content.DialogInterface.OnClickListener {
    final SettingCustomer settings;

    SettingRunListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 恢复默认设置
        settings.restoreDefaultSettings();
    }
}
