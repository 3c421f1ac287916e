/*
 * Broadcast receiver held by WLanLogin that reacts to one action and turns it into two login
 * calls.
 */
package com.renvilia.reader.txcf.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The rapid (cmwap) login screen has set the wap proxy: the login screen sends the authentication
 * and shows its progress.
 */
class LoginReceiver extends BroadcastReceiver {
    final WLanLogin login;

    LoginReceiver(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The auth request is sent first, then startLogin runs. Any other action does nothing.
        if ("com.renvilia.reader.txcf.WLANRAPIDLOGIN.LOADING".equals(intent.getAction())) {
            login.sendAuthRequest();
            login.startLogin();
        }
    }
}
