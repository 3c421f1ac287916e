package com.renvilia.reader.txcf.localbookshelf;

import com.renvilia.reader.wlan.StateCallback;

/**
 * Result callback for the error dialog of MemberZoneHelper.
 * On success with request code 17, sends the request again.
 */
class MemberZoneRetryListener implements StateCallback {
    private final MemberZoneHelper helper;
    private final int requestCode;

    MemberZoneRetryListener(MemberZoneHelper helper, int requestCode) {
        this.helper = helper;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean success) {
        if (success && this.requestCode == 17) {
            this.helper.sendRequest();
        }
    }
}
