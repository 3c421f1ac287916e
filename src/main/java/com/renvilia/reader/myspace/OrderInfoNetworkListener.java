/*
 * Acts on a network state result for the request code given at construction. On success with code
 * 115 it calls requestOrder(false). On failure with code 115 it finishes the screen only when
 * forceRefresh is set. Every other code is ignored either way.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class OrderInfoNetworkListener implements StateCallback {
    final OrderInfo mSelf;
    final int requestCode;

    OrderInfoNetworkListener(OrderInfo self, int requestCd) {
        mSelf = self;
        this.requestCode = requestCd;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            if (requestCode == 115) {
                mSelf.requestOrder(false);
            }
        } else if (requestCode == 115 && mSelf.forceRefresh) {
            mSelf.finish();
        }
    }
}
