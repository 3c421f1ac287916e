/*
 * Resumes work that was waiting on a connection once the callback reports success. Code 92 repeats
 * the owner's request, and code 22 retries the rank page load, first from the cache and then
 * through loadRankPage. A failed result, or any other code, does nothing.
 */
package com.renvilia.reader.myspace;

class ConnectionResultListener implements com.renvilia.reader.wlan.StateCallback {
    ConnectionResultListener(RankMainView rankMainView, int requestCode) {
        super();
        owner = rankMainView;
        this.requestCode = requestCode;
    }

    public void onResult(boolean success) {
        if (!success)
            return;
        if (requestCode == 92)
            owner.sendRequest();
        else
        if (requestCode == 22) {
            // Unlike the spinner listeners, this path does not check response code 22, so a true
            // cache result always suppresses the loading hint.
            owner.requestSent = owner.requestCachedPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.rankSource, owner.cachePrefix);
            if (!owner.requestSent)
                owner.showLoadingHint(owner.loadingHint);
            owner.loadRankPage(owner.selectedType, owner.selectedRightValue, owner.selectedTime, owner.requestSent, owner.rankTypeList, owner.classList, owner.rankParam, owner.rankSource, owner.cachePrefix, owner.startIndex);
        }
    }

    final RankMainView owner;
    final int requestCode;
}
