/*
 * Sets the dialog's share type to "3" and then starts its login listener through LoginManager.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

import com.renvilia.reader.txcf.login.LoginManager;

class PayMethodThreeClickListener implements android.view.View.OnClickListener {

    PayMethodThreeClickListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.shareType = "3";
        LoginManager.loginOrExecute(dialog.context, dialog.loginListener);
        // The host is cast to BookReader to switch touch mode off, so the dialog's context must be
        // one.
        dialog.dismiss();
        ((BookReader)dialog.context).setTouchMode(false);
    }

    final ShareDialog dialog;
}
