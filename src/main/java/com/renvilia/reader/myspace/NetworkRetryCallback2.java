/*
 * Retries the message list after the login dialog reports success. It acts only for request 57
 * when that request was not a plain load-more, or was sent while a delete or refresh was pending,
 * by clearing requesting and refreshing from page 1.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkRetryCallback2 implements StateCallback {
    final MessageView owner;
    final int requestCode;

    NetworkRetryCallback2(MessageView messageview, int requestCode) {
        owner = messageview;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            return;
        }
        if (requestCode == 57 && (!owner.loadingMore || owner.pendingDelete)) {
            // requesting must be cleared first, because otherwise the sendRequest started by
            // refresh would return without sending.
            owner.requesting = false;
            owner.refresh();
        }
    }
}
