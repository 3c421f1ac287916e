/*
 * Retry hook that NoteAdapter.handleResult gives to the error dialog. On reconnect it resends the
 * list request (code 134) for a first load or refresh, but not for a load-more, whose page was
 * already rolled back.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NoteNetworkCallback implements StateCallback {
    final NoteAdapter owner;
    final int requestCode;

    NoteNetworkCallback(NoteAdapter owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean connected) {
        if (connected && requestCode == 134
                && (!owner.loadingMore || owner.refreshing)) {
            owner.requesting = false;
            owner.sendRequest();
        }
    }
}
