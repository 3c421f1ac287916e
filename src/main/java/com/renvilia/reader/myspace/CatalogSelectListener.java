/*
 * Reacts to a choice in the top-level rank type spinner. It records the previous type, and when
 * the type really changes it resets paging, picks a default time option for the new type and
 * starts loading page one. All state lives on the owning RankMainView: the listener writes its
 * fields and then calls requestCachedPage, showLoadingHint and loadRankPage in that order.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.model.ContentListInfo;
import com.renvilia.reader.txcf.model.KeyValueItem;

class CatalogSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    CatalogSelectListener(RankMainView rankMainView) {
        super();
        owner = rankMainView;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // While owner.isRestoring is set, the event is dropped entirely and even lastType is left
        // untouched.
        if (!owner.isRestoring) {
            owner.lastType = owner.selectedType;
            // With a null or empty value list, selectedType stays as it was, so the comparison
            // below sees no change and nothing loads.
            if (owner.leftValueList != null && owner.leftValueList.size() > 0)
                owner.selectedType = (String) owner.leftValueList.get(position);
            if (!owner.lastType.equalsIgnoreCase(owner.selectedType)) {
                owner.isMorePage = false;
                // Each spinner listener writes its own restoreState value: 1 here, 2 for the
                // sub-catalog spinner and 3 for the time spinner.
                owner.restoreState = 1;
                owner.lastTime = owner.selectedTime;
                // When the type resolves to kind "1" or is "Classification", the time falls back
                // to the first entry of owner.timeList. Otherwise it comes from the matching rank
                // type's own options.
                if (owner.resolveTypeKind(owner.selectedType, owner.classList, owner.rankTypeList).equalsIgnoreCase("1") || owner.selectedType.equalsIgnoreCase("Classification")) {
                    owner.selectedTime = ((KeyValueItem) owner.timeList.get(0)).getLabel();
                } else if (owner.rankTypeList != null && owner.rankTypeList.size() > 0) {
                    // Pick the first time option of the matching rank type
                    int k = 0;
                    do {
                        // The loop does not stop at a match, so when several rank types share the
                        // title, the last one with items sets selectedTime. When none match,
                        // selectedTime keeps its previous value.
                        if (k >= owner.rankTypeList.size())
                            break;
                        if (((ContentListInfo) owner.rankTypeList.get(k)).getTitle() != null && owner.selectedType.equalsIgnoreCase(((ContentListInfo) owner.rankTypeList.get(k)).getTitle()) && ((ContentListInfo) owner.rankTypeList.get(k)).getItems().size() > 0)
                            owner.selectedTime = ((KeyValueItem) ((ContentListInfo) owner.rankTypeList.get(k)).getItems().get(0)).getLabel();
                        k++;
                    } while (true);
                }
                owner.startIndex = 1;
                // A true cache result is kept only when response code 22 reads back as null or
                // "0". Any other code forces a network load and shows the loading hint.
                owner.requestSent = owner.requestCachedPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.rankSource, owner.cachePrefix);
                if (owner.requestSent) {
                    String responseCode = CM_Utility.readResponseCode(22);
                    if (responseCode != null && !responseCode.equalsIgnoreCase("0"))
                        owner.requestSent = false;
                }
                if (!owner.requestSent)
                    owner.showLoadingHint(owner.loadingHint);
                // isLoading and hasRetried are reset before each fresh load.
                // RankLoadingCancelListener reads them to decide how to undo a cancelled load.
                owner.isLoading = true;
                owner.hasRetried = false;
                owner.loadRankPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.requestSent, owner.rankTypeList, owner.classList, owner.rankParam, owner.rankSource, owner.cachePrefix, owner.startIndex);
            }
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    final RankMainView owner;
}
