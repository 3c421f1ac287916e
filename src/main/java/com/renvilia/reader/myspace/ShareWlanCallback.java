/*
 * Network-state callback that calls sendShare on the share activity only when the result is
 * success; a failure does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ShareWlanCallback implements StateCallback {
    final ShareWeiboActivity activity;

    ShareWlanCallback(final ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            activity.sendShare();
        }
    }
}
