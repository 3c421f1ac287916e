/*
 * Starts a network load of the next block of entries when clicked, unless owner.isMorePage is
 * already set, and then sets that flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class RefreshPageClickListener implements android.view.View.OnClickListener {
    RefreshPageClickListener(RankMainView mainView) {
        super();
        owner = mainView;
    }

    public void onClick(View view) {
        if (!owner.isMorePage) {
            // Blocks are 20 entries long, so pageIndex 2 gives startIndex 1 + 40 = 41.
            owner.startIndex = 1 + owner.pageIndex * 20;
            Logger.logInfo("RankMainBook", (new StringBuilder()).append("mStart: ").append(owner.startIndex).toString());
            owner.isLoading = true;
            owner.hasRetried = false;
            owner.requestSent = false;
            owner.showLoadingHint(owner.loadingHint);
            owner.loadRankPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.requestSent, owner.rankTypeList, owner.classList, owner.rankParam, owner.rankSource, owner.cachePrefix, owner.startIndex);
        }
        // The flag is set even when no load started, so further clicks do nothing until a spinner
        // listener clears it for a new first page.
        owner.isMorePage = true;
    }

    final RankMainView owner;
}
