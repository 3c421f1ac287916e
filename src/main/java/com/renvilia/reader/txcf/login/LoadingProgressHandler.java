/*
 * Advances the login loading dialog by one step per message. Each message bumps dialogStatus,
 * mirrors it on the progress bar, rotates the welcome text and decides what happens next. The run
 * ends at step 45, either by completing the login or by removing dialog 1; on a mobile WAP proxy,
 * the rapid-login screen may be opened first.
 */
package com.renvilia.reader.txcf.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.WLanRapidLogin;
import com.renvilia.reader.txcf.common.NetworkUtil;

class LoadingProgressHandler extends Handler {
    final WLanLogin login;

    LoadingProgressHandler(WLanLogin login) {
        this.login = login;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.login.dialogStatus++;
        this.login.loginProgressBar.setProgress(this.login.dialogStatus);
        // After login succeeds, each text is held ten times longer. Example, on a WAP proxy before
        // success: the cycle is 4, so steps 1, 2, 3 and 4 show texts 1, 2, 3 and 4. After success
        // the cycle is 40, and the text changes at 10, 20, 30 and 40.
        int mult = 1;
        if (this.login.loginSucceeded) {
            mult = 10;
        }
        int total = 3;
        if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
            total = 4;
        }
        // Cycles through the welcome texts as the progress advances.
        if (this.login.dialogStatus % (total * mult) == mult * 1) {
            this.login.statusText.setText(R.string.loading_welcome_text1);
        } else if (this.login.dialogStatus % (total * mult) == mult * 2) {
            this.login.statusText.setText(R.string.loading_welcome_text2);
        } else if (this.login.dialogStatus % (total * mult) == mult * 3) {
            this.login.statusText.setText(R.string.loading_welcome_text3);
        } else if (this.login.dialogStatus % (total * mult) == 0) {
            if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
                this.login.statusText.setText(R.string.loading_welcome_text4);
            } else {
                this.login.statusText.setText(R.string.loading_welcome_text3);
            }
        }
        if (this.login.dialogStatus >= 45 && !this.login.loginSucceeded) {
            if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
                this.login.startActivity(new Intent(WLanLogin.currentInstance, WLanRapidLogin.class));
            }
            this.login.removeDialog(1);
        } else if (this.login.dialogStatus >= 45 && this.login.loginSucceeded) {
            this.login.timeoutHandler.removeMessages(0);
            if (!NetworkUtil.isNetworkAvailable(WLanLogin.currentInstance) || CM_Utility.getProxyType() == ProxyType.PROXY_WIFI) {
                this.login.completeLogin();
            } else {
                if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
                    this.login.startActivity(new Intent(WLanLogin.currentInstance, WLanRapidLogin.class));
                }
                this.login.removeDialog(1);
            }
        } else if (this.login.dialogStatus >= 45 || !this.login.loginSucceeded) {
            this.login.timeoutHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            this.login.timeoutHandler.sendEmptyMessageDelayed(0, 0);
        }
    }
}
