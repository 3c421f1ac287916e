/*
 * Handles a new choice in the time spinner: it saves the current time id for
 * RankMoreThirdCancelCallback, takes the chosen entry from timeValues, checks the cache, and
 * reloads page 1 with the left and right values unchanged.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class RankMoreThirdSelectListener implements AdapterView.OnItemSelectedListener {
    final RankMore rankMore;

    RankMoreThirdSelectListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.rankMore.lastTimeId = this.rankMore.timeId;
        // An empty list or a null entry leaves the time id unchanged, so the check below returns
        // without loading.
        if (this.rankMore.timeValues != null && this.rankMore.timeValues.size() > 0 && this.rankMore.timeValues.get(position) != null) {
            this.rankMore.setTimeId((String) this.rankMore.timeValues.get(position));
        }
        // lastTimeId must be non-null here, since the comparison is called on it.
        if (this.rankMore.lastTimeId.equalsIgnoreCase(this.rankMore.timeId)) {
            return;
        }
        this.rankMore.cacheHit = this.rankMore.loadCached(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, ScreenType.RANK_MORE, this.rankMore.typeName);
        // Cached data is kept only while the response code stored under 22 is null or "0".
        if (this.rankMore.cacheHit) {
            String code = CM_Utility.readResponseCode(22);
            if (code != null && !code.equalsIgnoreCase("0")) {
                this.rankMore.cacheHit = false;
            }
        }
        boolean busy = this.rankMore.loader.isShowing();
        this.rankMore.loader.setCancelListener(new RankMoreThirdCancelCallback(this));
        if (!busy && !this.rankMore.cacheHit) {
            this.rankMore.loader.show();
        }
        this.rankMore.requestPage = 1;
        this.rankMore.loadingMore = false;
        // Loader and paging handling match the other spinner listeners, with restoreMode 3 for
        // this spinner.
        this.rankMore.restoreMode = 3;
        this.rankMore.loading = true;
        this.rankMore.retried = false;
        this.rankMore.loadRank(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, this.rankMore.cacheHit, this.rankMore.classificationList, this.rankMore.catalogList, this.rankMore.type, ScreenType.RANK_MORE, this.rankMore.typeName, this.rankMore.requestPage);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
