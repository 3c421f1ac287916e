/*
 * Enables the register button's clickability only while the agreement checkbox is checked, and
 * disables it again when the box is unchecked.
 */
package com.renvilia.reader.myspace;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WLanRegister register;

    AgreementCheckListener(WLanRegister that) {
        register = that;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            register.registerButton.setClickable(true);
        } else {
            register.registerButton.setClickable(false);
        }
    }
}
