/*
 * Click handler that starts the rapid login on the owning WLanRapidLogin screen.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final WLanRapidLogin login;

    LoginClickListener(WLanRapidLogin that) {
        login = that;
    }

    @Override
    public void onClick(View v) {
        login.loginWithRapid();
    }
}
