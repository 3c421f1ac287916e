/*
 * On cancelling the RankOtherPage loading dialog, flags the page for refresh, finishes
 * RankOtherPage.currentInstance if no data has loaded yet, and sets loadingShown.
 */
package com.renvilia.reader.myspace;

class RankOtherPageCancelCallback implements DialogCancelListener {
    final RankOtherPage rankOtherPage;

    RankOtherPageCancelCallback(RankOtherPage rankOtherPage) {
        this.rankOtherPage = rankOtherPage;
    }

    @Override // com.renvilia.reader.myspace.DialogCancelListener
    public void cancel() {
        this.rankOtherPage.needsRefresh = true;
        if (!this.rankOtherPage.dataLoaded) {
            RankOtherPage.currentInstance.finish();
        }
        this.rankOtherPage.loadingShown = true;
    }
}
