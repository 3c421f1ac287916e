/*
 * Handles a new choice in the second ranking spinner the same way the first-spinner listener
 * handles the left value. It saves the previous right value and time id, resets the time id to the
 * first rankItemList label, checks the cache, and loads page 1; RankMoreSecondCancelCallback can
 * undo the change.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.model.KeyValueItem;

class RankMoreSecondSelectListener implements AdapterView.OnItemSelectedListener {
    final RankMore rankMore;

    RankMoreSecondSelectListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.rankMore.lastRightValue = this.rankMore.rightValue;
        // With no rightValues, the right value is left as it is, so the equality check below ends
        // the call.
        if (this.rankMore.rightValues != null && this.rankMore.rightValues.size() > 0) {
            RankMore rankMore = this.rankMore;
            rankMore.setRightValue((String) rankMore.rightValues.get(position));
        }
        if (this.rankMore.lastRightValue.equalsIgnoreCase(this.rankMore.rightValue)) {
            return;
        }
        this.rankMore.lastTimeId = this.rankMore.timeId;
        if (this.rankMore.rankItemList != null && this.rankMore.rankItemList.size() > 0 && ((KeyValueItem) this.rankMore.rankItemList.get(0)).getLabel() != null) {
            this.rankMore.setTimeId(((KeyValueItem) this.rankMore.rankItemList.get(0)).getLabel());
        }
        this.rankMore.cacheHit = this.rankMore.loadCached(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, ScreenType.RANK_MORE, this.rankMore.typeName);
        // A cache hit is dropped when the response code stored under 22 is set and is not "0".
        if (this.rankMore.cacheHit) {
            String code = CM_Utility.readResponseCode(22);
            if (code != null && !code.equalsIgnoreCase("0")) {
                this.rankMore.cacheHit = false;
            }
        }
        // The cancel listener is always replaced, but the loader is shown only when it is idle and
        // the cache missed.
        boolean busy = this.rankMore.loader.isShowing();
        this.rankMore.loader.setCancelListener(new RankMoreSecondCancelCallback(this));
        if (!busy && !this.rankMore.cacheHit) {
            this.rankMore.loader.show();
        }
        this.rankMore.requestPage = 1;
        this.rankMore.loadingMore = false;
        // restoreMode 2 distinguishes this load from those started by the first spinner (1) and
        // the time spinner (3).
        this.rankMore.restoreMode = 2;
        this.rankMore.loading = true;
        this.rankMore.retried = false;
        this.rankMore.loadRank(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, this.rankMore.cacheHit, this.rankMore.classificationList, this.rankMore.catalogList, this.rankMore.type, ScreenType.RANK_MORE, this.rankMore.typeName, this.rankMore.requestPage);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
