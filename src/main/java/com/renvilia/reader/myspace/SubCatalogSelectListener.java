/*
 * Handles the sub-catalog spinner. It stores the chosen value and checks the cache, and when the
 * value changed it resets paging, falls back to the first time option and reloads page one through
 * the owner.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.model.KeyValueItem;

class SubCatalogSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    SubCatalogSelectListener(RankMainView mainView) {
        super();
        owner = mainView;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        owner.lastRightValue = owner.selectedRightValue;
        if (owner.rightValueList != null && owner.rightValueList.size() > 0)
            owner.selectedRightValue = (String) owner.rightValueList.get(position);
        // The cache lookup uses the time selected before this event, while the reload below runs
        // with selectedTime reset to the first entry of owner.timeList when that list is
        // non-empty.
        owner.requestSent = owner.requestCachedPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.rankSource, owner.cachePrefix);
        if (owner.requestSent) {
            String responseCode = CM_Utility.readResponseCode(22);
            if (responseCode != null && !responseCode.equalsIgnoreCase("0"))
                owner.requestSent = false;
        }
        if (!owner.requestSent)
            owner.showLoadingHint(owner.loadingHint);
        // lastRightValue must be non-null, since it is the receiver of equalsIgnoreCase.
        // Reselecting the same value loads nothing.
        if (!owner.lastRightValue.equalsIgnoreCase(owner.selectedRightValue)) {
            owner.isMorePage = false;
            // 2 tags this load as started by the sub-catalog spinner.
            owner.restoreState = 2;
            owner.isLoading = true;
            owner.hasRetried = false;
            owner.lastTime = owner.selectedTime;
            owner.startIndex = 1;
            if (owner.timeList != null && owner.timeList.size() > 0)
                owner.selectedTime = ((KeyValueItem) owner.timeList.get(0)).getLabel();
            owner.loadRankPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.requestSent, owner.rankTypeList, owner.classList, owner.rankParam, owner.rankSource, owner.cachePrefix, owner.startIndex);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    final RankMainView owner;
}
