/*
 * Unchecking the watched button also unchecks the auto-login box. Checking it leaves the box as it
 * is.
 */
package com.renvilia.reader.txcf.login;

import android.widget.CompoundButton;

class ToggleUncheckListener implements CompoundButton.OnCheckedChangeListener {
    final WLanLogin login;

    ToggleUncheckListener(WLanLogin login) {
        this.login = login;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked)
            login.autoLoginBox.setChecked(isChecked);
    }
}
