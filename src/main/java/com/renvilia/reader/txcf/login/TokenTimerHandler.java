/*
 * One countdown step for the token request. Each message decrements Authenticator.pendingRequest.
 * At exactly zero it sends request 153, built from the WLAN account and password. Otherwise it
 * posts another what-0 message to the authenticator's handler one second later.
 */
package com.renvilia.reader.txcf.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Logger;

/**
 * 在请求token的时候，等待倒计时，减一之后，
 * 倒计时结束，请求token
 */
class TokenTimerHandler extends Handler {
    final Authenticator login;

    TokenTimerHandler(Authenticator login, Looper looper) {
        super(looper);
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Logger.logError(Authenticator.logTag, "getTokenTimer = "
                + login.pendingRequest);

        login.pendingRequest--;
        if (login.pendingRequest == 0) {
            CM_Utility.sendRequest(153,
                    ApiRequestBuilder.getInstance().buildTokenXml(
                    		login.wlanHelper.getAccount(), login.wlanHelper.getPassword()), ScreenType.AUTHENTICATE);

            // Pending what-0 messages on the authenticator's handler are removed after sending, so
            // no further countdown step runs.
            login.handler.removeMessages(0);            
        } else {
            login.handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
