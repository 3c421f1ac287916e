/*
 * View click handler that asks SettingCustomer to show its managed dialog with id 8.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class SettingOpenDialog8Listener implements android.view.View.OnClickListener {
    final SettingCustomer settings;

    SettingOpenDialog8Listener(SettingCustomer settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.showDialog(8);
    }
}
