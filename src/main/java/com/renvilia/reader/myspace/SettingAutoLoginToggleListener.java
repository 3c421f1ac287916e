/*
 * Click handler that flips the auto-login check box, keeps the settings flag and its message in
 * step with it, and then commits the value.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class SettingAutoLoginToggleListener implements android.view.View.OnClickListener{
    final SettingCustomer settings;

    SettingAutoLoginToggleListener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // The box state decides the new value, not settings.autoLogin, so the flag is brought back
        // in line with the box on every click.
        if (settings.autoLoginCheckBox.isChecked()) {
            settings.autoLoginCheckBox.setChecked(false);
            settings.autoLogin = false;
            settings.autoLoginMessage.setText(R.string.settingpref_auto_login_dex);
        } else {
            settings.autoLoginCheckBox.setChecked(true);
            settings.autoLogin = true;
            settings.autoLoginMessage.setText(R.string.settingpref_auto_login_dex1);
        }
        ReaderPreferences2.setAutoLogin(settings.autoLogin);
        ReaderPreferences2.commitReader();
    }
}
