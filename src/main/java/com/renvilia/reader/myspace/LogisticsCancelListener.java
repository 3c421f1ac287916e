/*
 * On dialog cancel, clears the pending-request flag and, only when no logistics data has loaded,
 * drops the static currentInstance and closes the screen.
 */
package com.renvilia.reader.myspace;

class LogisticsCancelListener implements DialogCancelListener {

    final LogisticsInfo logisticsInfo;
    
    LogisticsCancelListener(LogisticsInfo logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }
    
    @Override
    public void cancel() {
        logisticsInfo.requestPending = false;
        if (!logisticsInfo.dataLoaded) {
            LogisticsInfo.currentInstance = null;
            logisticsInfo.finish();
        }
    }
}
