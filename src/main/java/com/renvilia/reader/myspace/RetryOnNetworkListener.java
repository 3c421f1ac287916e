/*
 * Callback for the login error dialog: on success it resends the newspaper page request, but only
 * when the failed request was 157; other ids and failures do nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class RetryOnNetworkListener
        implements StateCallback {
    final MyNewsPaperView owner;
    final int requestCode;

    RetryOnNetworkListener(MyNewsPaperView newsPaperView, int requestCode) {
        super();
        owner = newsPaperView;
        this.requestCode = requestCode;
    }

    public void onResult(boolean success) {
        if (success && requestCode == 157)
            owner.sendRequest();
    }
}
