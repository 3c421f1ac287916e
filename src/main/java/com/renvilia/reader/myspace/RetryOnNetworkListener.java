package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

/**
 * Re-sends the newspaper request after a successful login retry, and only for request 157.
 */
class RetryOnNetworkListener
        implements StateCallback {
    final MyNewsPaperView owner;
    final int requestCode;

    RetryOnNetworkListener(MyNewsPaperView paramMyNewsPaperView, int paramInt) {
        super();
        owner = paramMyNewsPaperView;
        requestCode = paramInt;
    }

    public void onResult(boolean paramBoolean) {
        if (paramBoolean && requestCode == 157)
            owner.sendRequest();
    }
}
