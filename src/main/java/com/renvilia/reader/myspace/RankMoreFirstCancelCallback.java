/*
 * Undoes a first-spinner change when its loading dialog is cancelled: it clears the loading flag,
 * puts back the left value saved by RankMoreFirstSelectListener, rebuilds that spinner, and then
 * restores the saved time id.
 */
package com.renvilia.reader.myspace;

class RankMoreFirstCancelCallback implements DialogCancelListener {
    final RankMoreFirstSelectListener firstSelectListener;

    RankMoreFirstCancelCallback(RankMoreFirstSelectListener rankMoreFirstSelectListener) {
        this.firstSelectListener = rankMoreFirstSelectListener;
    }

    @Override // com.renvilia.reader.myspace.DialogCancelListener
    public void cancel() {
        this.firstSelectListener.rankMore.loading = false;
        this.firstSelectListener.rankMore.setLeftValue(this.firstSelectListener.rankMore.lastLeftValue);
        this.firstSelectListener.rankMore.setupLeftSpinner();
        this.firstSelectListener.rankMore.setTimeId(this.firstSelectListener.rankMore.lastTimeId);
    }
}
