/*
 * Handles the serial screen's network check. On success, an initial load or a refresh clears the
 * requesting flag and requests the page. On failure, only an initial load closes the screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class SerialNetworkCallback implements StateCallback {

    final SerialMain _this;

    SerialNetworkCallback(SerialMain aThis) {
        _this = aThis;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (!_this.loadingMore || _this.refreshing) {
                _this.requesting = false;
                _this.requestPage();
            }
        }
        else {
            if (!_this.loadingMore) {
                _this.finish();
            }
        }
    }
}
