/*
 * Dialog cancel handler that applies the same resetLoginState reset as LoadingCancelClickListener.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final LocalLoginUtil host;

    LoadingCancelListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        host.resetLoginState();
    }
}
