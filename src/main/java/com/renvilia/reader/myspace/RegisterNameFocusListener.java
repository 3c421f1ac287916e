/*
 * When the username field loses focus while the phone number form is gone, shows the name hint in
 * red and checks the trimmed username.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RegisterNameFocusListener implements View.OnFocusChangeListener {
    final WLanRegister register;

    RegisterNameFocusListener(WLanRegister that) {
        register = that;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The username is checked only when the phone number form is hidden.
        if (!hasFocus && register.phoneNumberRegisterLayout.getVisibility() == View.GONE) {
            register.usernameErrorText.setTextColor(register.getResources().getColor(R.color.Unite_Red_Text));
            register.usernameErrorText.setText(R.string.register_name_test);
            // Leading and trailing spaces are removed before the check, so "  bob " is passed as
            // "bob".
            register.handleUsernameInput(register.usernameEdit.getText().toString().trim());
        }
    }
}
