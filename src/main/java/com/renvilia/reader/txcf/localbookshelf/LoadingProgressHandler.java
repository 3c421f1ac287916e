/*
 * Drives the login progress dialog one tick per message. Each tick advances the host's
 * progressValue and progress bar, rotates the welcome text, then either ends at 80 ticks or posts
 * message 0 on the host's timeoutHandler for the next tick. The host's pendingRestart flag
 * switches between a slow mode (one tick per second, with the text changing every tick) and a fast
 * mode (no delay, with the text changing every ten ticks).
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;

class LoadingProgressHandler extends Handler {
    final LocalLoginUtil host;

    LoadingProgressHandler(LocalLoginUtil loginUtil) {
        super();
        this.host = loginUtil;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        NLog.error("LocalLoginUtil", "progress=" + host.progressValue);
        host.progressValue++;
        host.progressBar.setProgress(host.progressValue);

        // In restart mode each text stays up for ten ticks instead of one.
        int multiplier = 1;
        if (host.pendingRestart) {
            multiplier = 10;
        }

        // WAP connections cycle through one extra welcome text
        int totalSteps = 3;
        if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
            totalSteps = 4;
        }

        // Because progressValue % (multiplier * totalSteps) never equals multiplier * totalSteps,
        // the last text of each cycle comes from the == 0 branch. Without WAP or restart, ticks 1,
        // 2 and 3 give text1, text2 and text3 (3 % 3 = 0). With WAP, tick 4 gives text4. In
        // restart mode without WAP, ticks 10, 20 and 30 give text1, text2 and text3.
        if (host.progressValue % (multiplier * totalSteps) == multiplier * 1) {
            host.messageView.setText(R.string.loading_welcome_text1);
        } else if (host.progressValue % (multiplier * totalSteps) == multiplier * 2) {
            host.messageView.setText(R.string.loading_welcome_text2);
        } else if (host.progressValue % (multiplier * totalSteps) == multiplier * 3) {
            host.messageView.setText(R.string.loading_welcome_text3);
        } else if (host.progressValue % (multiplier * totalSteps) == 0) {
            if (CM_Utility.getProxyType() == ProxyType.PROXY_MOBILE_WAP) {
                host.messageView.setText(R.string.loading_welcome_text4);
            } else {
                host.messageView.setText(R.string.loading_welcome_text3);
            }
        }

        // Without restart, reaching 80 ticks (about 80 seconds at one second each) reports the
        // last error code stored by LoginResultHandler. With restart, it stops the timer and shows
        // the failure dialog if the network is down, or completes the login if it is up. Below 80,
        // the next tick is posted after 0 ms in restart mode and after 1000 ms otherwise.
        if (host.progressValue >= 80 && !host.pendingRestart) {
            host.handleLoginError(host.lastErrorCode);
            host.cancelLoginDialogs();
        } else if (host.progressValue >= 80 && host.pendingRestart) {
            host.timeoutHandler.removeMessages(0);
            if (!NetworkUtil.isNetworkAvailable(host.context)) {
                host.showLoginFailDialog(host.context);
                host.cancelLoginDialogs();
            } else {
                host.onLoginComplete();
                host.cancelLoginDialogs();
            }
        } else if (host.progressValue < 80 && host.pendingRestart) {
            host.timeoutHandler.sendEmptyMessageDelayed(0, 0L);
        } else if (host.progressValue < 80 && !host.pendingRestart) {
            host.timeoutHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
