/*
 * Click handler that calls cancelLogin on the owning WLanRapidLogin screen. It starts no new login
 * attempt.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class LoginRetryClickListener implements View.OnClickListener {
    final WLanRapidLogin login;

    LoginRetryClickListener(WLanRapidLogin that) {
        login = that;
    }

    @Override
    public void onClick(View v) {
        login.cancelLogin();
    }
}
