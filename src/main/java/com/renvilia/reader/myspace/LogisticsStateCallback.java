/*
 * Resumes the logistics screen after a state check for request code 116: on success it sends a new
 * logistics request through requestLogistics(false). Results for any other request code are
 * ignored in both outcomes.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class LogisticsStateCallback implements StateCallback {

    final LogisticsInfo logisticsInfo;
    
    final int requestCode;
    
    LogisticsStateCallback(LogisticsInfo logisticsInfo, int requestCode) {
        this.logisticsInfo = logisticsInfo;
        this.requestCode = requestCode;
    }
    
    @Override
    public void onResult(boolean success) {
        if (success) {
            if (requestCode == 116) {
                logisticsInfo.requestLogistics(false);
            }
        }
        else {
            if (requestCode == 116) {
                // On failure the screen closes only when nothing was loaded yet.
                if (!logisticsInfo.dataLoaded) {
                    logisticsInfo.finish();
                }
            }
        }
    }
}
