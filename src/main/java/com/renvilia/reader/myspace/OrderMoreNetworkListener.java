/*
 * Acts on a network state result for the code given at construction. Success with code 114 reloads
 * OrderMore's orders, and success with any other code does nothing. Any failure, whatever the
 * code, finishes the screen when finishOnError is set.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class OrderMoreNetworkListener implements StateCallback {
    final OrderMore mSelf;
    final int requestCode;

    OrderMoreNetworkListener(OrderMore self, int requestCd) {
        mSelf = self;
        this.requestCode = requestCd;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            if (requestCode == 114) {
            	mSelf.reloadOrders();
            }
        } else {
            if (mSelf.finishOnError){
                mSelf.finish();   
            }
        }
    }
}
