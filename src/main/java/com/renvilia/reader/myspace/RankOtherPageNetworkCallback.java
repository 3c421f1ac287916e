/*
 * Refreshes RankOtherPage once a network state check succeeds for request code 17; a false state
 * or any other code is ignored.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class RankOtherPageNetworkCallback implements StateCallback {
    final RankOtherPage rankOtherPage;
    final int requestCode;

    RankOtherPageNetworkCallback(RankOtherPage rankOtherPage, int requestCode) {
        this.rankOtherPage = rankOtherPage;
        this.requestCode = requestCode;
    }

    @Override // com.renvilia.reader.wlan.StateCallback
    public void onResult(boolean state) {
        if (state && this.requestCode == 17) {
            this.rankOtherPage.refresh();
        }
    }
}
