/*
 * Cancelling the charge-records loading hint marks the view so handleResult drops the next reply,
 * and it shows the cancel view only if no records have been loaded yet.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener6 implements LoadingCancelListener {
    final ChargeRecordsView chargeView;

    LoadingCancelListener6(ChargeRecordsView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public void onLoadingCancel() {
        chargeView.loadingCancelled = true;
        if (!chargeView.recordsLoaded) {
            chargeView.showCancelView();
        }
    }
}
