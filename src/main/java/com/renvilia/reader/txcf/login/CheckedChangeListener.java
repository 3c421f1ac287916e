/*
 * Links two check boxes: checking the watched button also checks savePasswordBox, while unchecking
 * it leaves savePasswordBox as it is.
 */
package com.renvilia.reader.txcf.login;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final WLanLogin login;

    CheckedChangeListener(WLanLogin login) {
        this.login = login;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.login.savePasswordBox.setChecked(true);
        }
    }
}
