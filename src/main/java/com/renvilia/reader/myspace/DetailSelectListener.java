/*
 * Handles the time spinner. It stores the chosen time, checks the cache for the current type,
 * sub-catalog and time, and reloads from page one only when the time differs from the previous
 * one.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;

class DetailSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    DetailSelectListener(RankMainView rankMainView) {
        super();
        owner = rankMainView;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        owner.lastTime = owner.selectedTime;
        if (owner.timeValueList != null && owner.timeValueList.size() > 0)
            owner.selectedTime = (String) owner.timeValueList.get(position);
        // The cache check and loading hint run on every selection, even when the same time is
        // picked again; only the reload below depends on a change.
        owner.requestSent = owner.requestCachedPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.rankSource, owner.cachePrefix);
        if (owner.requestSent) {
            String responseCode = CM_Utility.readResponseCode(22);
            if (responseCode != null && !responseCode.equalsIgnoreCase("0"))
                owner.requestSent = false;
        }
        if (!owner.requestSent)
            owner.showLoadingHint(owner.loadingHint);
        // lastTime must be non-null, since it is the receiver of equalsIgnoreCase. The comparison
        // ignores case, so "Week" and "week" count as the same time.
        if (!owner.lastTime.equalsIgnoreCase(owner.selectedTime)) {
            owner.isLoading = true;
            // 3 tags this load as started by the time spinner.
            owner.restoreState = 3;
            owner.hasRetried = false;
            owner.isMorePage = false;
            owner.startIndex = 1;
            owner.loadRankPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.requestSent, owner.rankTypeList, owner.classList, owner.rankParam, owner.rankSource, owner.cachePrefix, owner.startIndex);
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    final RankMainView owner;
}
