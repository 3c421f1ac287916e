/*
 * On dialog cancel, always clears the static OrderInfo.instance and finishes the OrderInfo screen,
 * whatever its flags.
 */
package com.renvilia.reader.myspace;

class OrderInfoDismissCallback implements DialogCancelListener {
    final OrderInfo mSelf;

    OrderInfoDismissCallback(OrderInfo self) {
        mSelf = self;
    }

    @Override
    public void cancel() {
        OrderInfo.instance = null;
        mSelf.finish();
    }
}
