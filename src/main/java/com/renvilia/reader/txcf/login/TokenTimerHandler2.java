/*
 * Runs a countdown on requestType using the given looper, where each message decrements it. When
 * it reaches zero, the token request (type 153, built from WlanAuthManager's random token and IMSI
 * hash) is sent for the login screen, and pending mainHandler messages are removed. Otherwise the
 * next message goes to mainHandler one second later.
 */
package com.renvilia.reader.txcf.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.wlan.WlanAuthManager;

class TokenTimerHandler2 extends Handler {
    final WLanLogin login;

    TokenTimerHandler2(WLanLogin login, Looper looper) {
        super(looper);
        this.login = login;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.logError(WLanLogin.TAG, "getTokenTimer = " + this.login.requestType);
        WLanLogin wLanLogin = this.login;
        wLanLogin.requestType--;
        // Counts down once per second and sends the token request when it reaches zero.
        if (this.login.requestType == 0) {
            CM_Utility.sendRequest(153, ApiRequestBuilder.getInstance().buildTokenXml(WlanAuthManager.getInstance(WLanLogin.currentInstance).getRandomToken(), WlanAuthManager.getInstance(WLanLogin.currentInstance).getImsiHash()), ScreenType.WLAN_LOGIN);
            this.login.mainHandler.removeMessages(0);
            return;
        }
        this.login.mainHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
