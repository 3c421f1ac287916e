/*
 * Rolls back a second-spinner change when its loading dialog is cancelled: the loading flag is
 * cleared, the right value saved before the request is restored and the spinner rebuilt, and then
 * the saved time id is put back.
 */
package com.renvilia.reader.myspace;

class RankMoreSecondCancelCallback implements DialogCancelListener {
    final RankMoreSecondSelectListener secondSelectListener;

    RankMoreSecondCancelCallback(RankMoreSecondSelectListener rankMoreSecondSelectListener) {
        this.secondSelectListener = rankMoreSecondSelectListener;
    }

    @Override // com.renvilia.reader.myspace.DialogCancelListener
    public void cancel() {
        this.secondSelectListener.rankMore.loading = false;
        this.secondSelectListener.rankMore.setRightValue(this.secondSelectListener.rankMore.lastRightValue);
        this.secondSelectListener.rankMore.setupRightSpinner();
        this.secondSelectListener.rankMore.setTimeId(this.secondSelectListener.rankMore.lastTimeId);
    }
}
