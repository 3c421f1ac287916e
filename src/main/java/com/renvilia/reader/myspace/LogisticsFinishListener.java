/*
 * On dialog cancel, always clears the static LogisticsInfo.currentInstance and closes the screen,
 * whether or not data has loaded.
 */
package com.renvilia.reader.myspace;

class LogisticsFinishListener implements DialogCancelListener {

    final LogisticsInfo logisticsInfo;
    
    LogisticsFinishListener(LogisticsInfo logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }
    
    @Override
    public void cancel() {
        LogisticsInfo.currentInstance = null;
        logisticsInfo.finish();
    }
    
}
