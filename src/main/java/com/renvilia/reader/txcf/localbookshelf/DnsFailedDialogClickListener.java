/*
 * Dialog button handler for a failed name lookup. It logs, clears loginInProgress, then resets the
 * login manager's retry count before calling retryLogin, so the new attempt starts from a zero
 * count.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.DialogInterface;

import com.renvilia.reader.service.util.NLog;

class DnsFailedDialogClickListener implements DialogInterface.OnClickListener {
    final LocalLoginUtil host;

    DnsFailedDialogClickListener(LocalLoginUtil loginUtil) {
        this.host = loginUtil;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NLog.error("dd", "showFaildDNSAlertDialog onClick reSetLastNetType");
        LocalLoginUtil.loginInProgress = false;
        host.getLoginManager().resetRetryCount();
        host.retryLogin();
    }
}
