/*
 * Continues RankMore's work after a network state check, keyed by the request code the callback
 * was created with; a false state or any other code does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class RankMoreNetworkCallback implements StateCallback {
    final RankMore rankMore;
    final int requestCode;

    RankMoreNetworkCallback(RankMore rankMore, int requestCode) {
        this.rankMore = rankMore;
        this.requestCode = requestCode;
    }

    @Override // com.renvilia.reader.wlan.StateCallback
    public void onResult(boolean state) {
        if (state && this.requestCode == 92) {
            // Code 92 reloads only while RankMore.firstIn is set.
            if (this.rankMore.firstIn) {
                this.rankMore.reload();
            }
        } else if (state && this.requestCode == 22) {
            boolean networkBusy = this.rankMore.loader.isShowing();
            // Code 22 retries the current selection at the current requestPage. Unlike in the
            // spinner listeners, a cache hit here is used without checking a stored response code.
            this.rankMore.cacheHit = this.rankMore.loadCached(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, ScreenType.RANK_MORE, this.rankMore.typeName);
            if (!networkBusy && !this.rankMore.cacheHit) {
                this.rankMore.loader.show();
            }
            this.rankMore.loadRank(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, this.rankMore.cacheHit, this.rankMore.classificationList, this.rankMore.catalogList, this.rankMore.type, ScreenType.RANK_MORE, this.rankMore.typeName, this.rankMore.requestPage);
        }
    }
}
