/*
 * On dialog cancel, sets requestPending on OrderMore and finishes that screen when finishOnError
 * is set.
 */
package com.renvilia.reader.myspace;

class OrderMoreCancelCallback implements DialogCancelListener {
    final OrderMore mSelf;

    OrderMoreCancelCallback(OrderMore self) {
        mSelf = self;
    }

    @Override
    public void cancel() {
        mSelf.requestPending = true;
        if (mSelf.finishOnError){
            mSelf.finish();   
        }
    }
}
