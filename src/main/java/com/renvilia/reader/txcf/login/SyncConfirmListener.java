/*
 * Confirm handler that turns the prompt off, posts a what-0 message to the login timeout handler
 * one second later, records the session id as the user identity when there is one, and then sends
 * the auth request.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;

class SyncConfirmListener implements DialogInterface.OnClickListener {
    final WLanLogin login;

    SyncConfirmListener(WLanLogin login) {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int which) {
        ReaderPreferences2.setNotPrompt(true);
        login.timeoutHandler.sendEmptyMessageDelayed(0, 1000);

        //设置用户标识
        if (login.sessionId != null) {
            String unique = CM_Utility.getDeviceIdentifier();
            // Only a session id that differs from the stored device identifier replaces it and
            // marks the account as default. The user type and loginSucceeded are set either way.
            if (!unique.equals(login.sessionId)) {
                CM_Utility.setDeviceIdentifier(login.sessionId);
                login.isDefaultAccount = true;
                ReaderPreferences2.setUserId(login.sessionId);
                ReaderPreferences2.commitReader();
            }
            //设置用户类型
            ReaderPreferences2.setUserType(login.isDefaultAccount);
            ReaderPreferences2.commitReader();
            login.loginSucceeded = true;
        }
        login.sendAuthRequest();
    }
}
