/*
 * After a network check for RecommendBook, shows progress and calls sendRequest2 only when
 * permission is granted; a refusal changes nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkStateCallback implements StateCallback {
    
    final RecommendBook recommendBook;
    
    NetworkStateCallback(RecommendBook r) {
        this.recommendBook = r;
    }

    @Override
    public void onResult(boolean hasPermission) {

        if (hasPermission) {
            this.recommendBook.showProgress();
            this.recommendBook.sendRequest2();

        }

    }

}
