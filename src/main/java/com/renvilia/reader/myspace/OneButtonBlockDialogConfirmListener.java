/*
 * The confirm-button handler for OneButtonBlockDialog. It runs the dialog's beforeConfirm step,
 * sends request 52 without cache using a URL built from the dialog's requestUrl, and then finishes
 * the dialog. When Authenticator reports login type 2, the URL carries the WlanAuthManager
 * counter, the IMSI hash and a token computed from the decrypted key. Otherwise it gets 0 and
 * nulls.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class OneButtonBlockDialogConfirmListener implements View.OnClickListener {
    final OneButtonBlockDialog dialog;

    OneButtonBlockDialogConfirmListener(OneButtonBlockDialog oneButtonBlockDialog) {
        dialog = oneButtonBlockDialog;
    }

    public void onClick(View view) {
        dialog.beforeConfirm();
        if ((Authenticator.getInstance() != null) && (Authenticator.getInstance().getLoginType() == 2))
        {
            // The counter is raised before the call. The same new value is therefore passed both
            // to appendPromotion and to computeStoken.
            WlanAuthManager.counter = 1 + WlanAuthManager.counter;
            CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance().appendPromotion(dialog.requestUrl, WlanAuthManager.counter, WlanAuthManager.getInstance(dialog.context).getImsiHash(), WlanAuthManager.getInstance(dialog.context).computeStoken(WlanAuthManager.getInstance(dialog.context).getDecryptedKey(), WlanAuthManager.counter), null), dialog.screenType);
        }
        else
        {
            CM_Utility.sendRequestNoCache(52, ApiRequestBuilder.getInstance().appendPromotion(dialog.requestUrl, 0, null, null, null), dialog.screenType);
        }

        dialog.finish();
    }
}
