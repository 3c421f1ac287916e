/*
 * Reacts to a new choice in the first ranking spinner: it records the previous left value and time
 * id, picks a default time id for the new choice, checks the cache, and then asks RankMore to load
 * page 1. The saved values let RankMoreFirstCancelCallback, installed on the loader here, roll the
 * selection back if the dialog is cancelled.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.model.ContentListInfo;
import com.renvilia.reader.txcf.model.KeyValueItem;

class RankMoreFirstSelectListener implements AdapterView.OnItemSelectedListener {
    final RankMore rankMore;

    RankMoreFirstSelectListener(RankMore rankMore) {
        this.rankMore = rankMore;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.rankMore.lastLeftValue = this.rankMore.leftValue;
        RankMore rankMore = this.rankMore;
        rankMore.setLeftValue((String) rankMore.leftValues.get(position));
        // Re-selecting the current value (compared ignoring case) stops here, before anything
        // beyond lastLeftValue and leftValue has changed.
        if (this.rankMore.lastLeftValue.equalsIgnoreCase(this.rankMore.leftValue)) {
            return;
        }
        this.rankMore.lastTimeId = this.rankMore.timeId;
        // If the new choice's rank type is not "1" and the choice is not "Classification", the
        // time id becomes the label of the first item in the classification entry whose title
        // matches. If several entries match, the last one wins; if none match, the time id is left
        // unchanged. Otherwise, the first label in rankItemList is used.
        if (!this.rankMore.getRankType(this.rankMore.leftValue, this.rankMore.catalogList, this.rankMore.classificationList).equalsIgnoreCase("1") && !this.rankMore.leftValue.equalsIgnoreCase("Classification")) {
            for (int i = 0; i < this.rankMore.classificationList.size(); i++) {
                if (this.rankMore.classificationList != null && this.rankMore.classificationList.size() > 0 && ((ContentListInfo) this.rankMore.classificationList.get(i)).getTitle() != null && this.rankMore.leftValue.equalsIgnoreCase(((ContentListInfo) this.rankMore.classificationList.get(i)).getTitle()) && ((ContentListInfo) this.rankMore.classificationList.get(i)).getItems() != null && ((ContentListInfo) this.rankMore.classificationList.get(i)).getItems().size() > 0) {
                    this.rankMore.setTimeId(((KeyValueItem) ((ContentListInfo) this.rankMore.classificationList.get(i)).getItems().get(0)).getLabel());
                }
            }
        } else if (this.rankMore.rankItemList != null && this.rankMore.rankItemList.size() > 0 && ((KeyValueItem) this.rankMore.rankItemList.get(0)).getLabel() != null) {
            this.rankMore.setTimeId(((KeyValueItem) this.rankMore.rankItemList.get(0)).getLabel());
        }
        // A cached result counts only while the response code stored under 22 is null or "0"; any
        // other code forces a network load.
        this.rankMore.cacheHit = this.rankMore.loadCached(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, ScreenType.RANK_MORE, this.rankMore.typeName);
        if (this.rankMore.cacheHit) {
            String code = CM_Utility.readResponseCode(22);
            if (code != null && !code.equalsIgnoreCase("0")) {
                this.rankMore.cacheHit = false;
            }
        }
        boolean networkBusy = this.rankMore.loader.isShowing();
        this.rankMore.loader.setCancelListener(new RankMoreFirstCancelCallback(this));
        // The loader is shown only if it is not already up and the cache missed, but the cancel
        // listener is replaced either way.
        if (!networkBusy && !this.rankMore.cacheHit) {
            this.rankMore.loader.show();
        }
        // Paging and retry state restart for the new selection; restoreMode is set to 1 here, and
        // to 2 and 3 in the other two spinner listeners.
        this.rankMore.requestPage = 1;
        this.rankMore.loadingMore = false;
        this.rankMore.restoreMode = 1;
        this.rankMore.loading = true;
        this.rankMore.retried = false;
        this.rankMore.loadRank(this.rankMore.leftValue, this.rankMore.rightValue, this.rankMore.timeId, this.rankMore.cacheHit, this.rankMore.classificationList, this.rankMore.catalogList, this.rankMore.type, ScreenType.RANK_MORE, this.rankMore.typeName, this.rankMore.requestPage);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
