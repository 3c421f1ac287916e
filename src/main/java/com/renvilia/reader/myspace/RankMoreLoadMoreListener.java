/*
 * Requests the next page of the ranking when the load-more control is clicked; each click bypasses
 * the cache and shows the loader.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ScreenType;

class RankMoreLoadMoreListener implements View.OnClickListener {
    final RankMore rankMore;

    RankMoreLoadMoreListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Page starts are 1-based in steps of 20, so pageIndex 2 requests from item 41.
        this.rankMore.requestPage = (this.rankMore.pageIndex * 20) + 1;
        this.rankMore.loading = true;
        this.rankMore.cacheHit = false;
        this.rankMore.loader.setCancelListener(new RankMoreLoadMoreCancelCallback(this));
        this.rankMore.loader.show();
        // A load starts only when loadingMore is false; because loadingMore is then set, repeat
        // clicks just show the loader until the flag is cleared.
        if (!this.rankMore.loadingMore) {
            this.rankMore.loadRank(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, this.rankMore.cacheHit, this.rankMore.classificationList, this.rankMore.catalogList, this.rankMore.type, ScreenType.RANK_MORE, this.rankMore.typeName, this.rankMore.requestPage);
        }
        this.rankMore.loadingMore = true;
    }
}
