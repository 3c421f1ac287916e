/*
 * Retry callback given to the login-error dialog after a network failure. On success it re-sends
 * only the list request 85, and only for a refresh or first load, since a failed load-more already
 * gave its page back.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class RetryRequestListener implements StateCallback {
    final BookMarkView owner;

    final int requestCode;

    RetryRequestListener(BookMarkView bookMarkView, int i) {
        owner = bookMarkView;
        requestCode = i;
    }

    @Override
    public void onResult(boolean success) {
        if (success && requestCode == 85) {
            if (!owner.isLoadingMore || owner.isRefresh) {
                owner.isRequesting = false;
                owner.sendRequest();
            }
        }
    }
}
