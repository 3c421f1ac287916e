/*
 * Used as the retry callback for ChargeRecordsView's login-error flow: on success, resends the
 * charge-records request, only when the stored request code is 165.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ChargeRetryListener implements StateCallback {
    final ChargeRecordsView chargeView;
    final int requestCode;

    ChargeRetryListener(ChargeRecordsView chargeView, int requestCode) {
        this.chargeView = chargeView;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (requestCode == 165) {
                chargeView.sendRequest();
            }
        }
    }
}
