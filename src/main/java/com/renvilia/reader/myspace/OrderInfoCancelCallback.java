/*
 * On dialog cancel, clears requestSent so a new request can go out. With forceRefresh set, it also
 * clears the static OrderInfo.instance and finishes the screen.
 */
package com.renvilia.reader.myspace;

class OrderInfoCancelCallback implements DialogCancelListener {
    final OrderInfo mSelf;

    OrderInfoCancelCallback(OrderInfo self) {
        mSelf = self;
    }

    @Override
    public void cancel() {
        mSelf.requestSent = false;
        if (mSelf.forceRefresh) {
            OrderInfo.instance = null;
            mSelf.finish();
        }
    }
}
