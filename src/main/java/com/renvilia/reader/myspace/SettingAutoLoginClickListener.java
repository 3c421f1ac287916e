/*
 * Click handler that flips the auto-login flag on SettingCustomer, updates its description text,
 * and commits the new value to reader preferences.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class SettingAutoLoginClickListener implements android.view.View.OnClickListener{
    final SettingCustomer settings;

    SettingAutoLoginClickListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Only the flag is flipped; unlike the toggle listener, this does not touch the check box.
        settings.autoLogin = !settings.autoLogin;
        if (settings.autoLogin) {
            settings.autoLoginMessage.setText(R.string.settingpref_auto_login_dex1);
        } else {
            settings.autoLoginMessage.setText(R.string.settingpref_auto_login_dex);
        }
        ReaderPreferences2.setAutoLogin(settings.autoLogin);
        ReaderPreferences2.commitReader();
    }
}
