/*
 * Rolls back a time-spinner change on cancel: it clears the loading flag, restores the time id
 * saved before the request, and then rebuilds the time spinner.
 */
package com.renvilia.reader.myspace;

class RankMoreThirdCancelCallback implements DialogCancelListener {
    final RankMoreThirdSelectListener thirdSelectListener;

    RankMoreThirdCancelCallback(RankMoreThirdSelectListener rankMoreThirdSelectListener) {
        this.thirdSelectListener = rankMoreThirdSelectListener;
    }

    @Override // com.renvilia.reader.myspace.DialogCancelListener
    public void cancel() {
        this.thirdSelectListener.rankMore.loading = false;
        this.thirdSelectListener.rankMore.setTimeId(this.thirdSelectListener.rankMore.lastTimeId);
        this.thirdSelectListener.rankMore.setupTimeSpinner();
    }
}
