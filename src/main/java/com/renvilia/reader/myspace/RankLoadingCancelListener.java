/*
 * Undoes a cancelled load after clearing isLoading. A next-page load only hides the cancel view.
 * Otherwise, a retried or non-first-page load restores the previous selection, and a first-attempt
 * first page clears the content frame and shows the cancel view.
 */
package com.renvilia.reader.myspace;

class RankLoadingCancelListener implements com.renvilia.reader.txcf.mainscreen.LoadingCancelListener {
    RankLoadingCancelListener(RankMainView mainView) {
        super();
        owner = mainView;
    }

    public void onLoadingCancel() {
        owner.isLoading = false;
        if (!owner.isMorePage) {
            if (owner.hasRetried || !owner.isFirstPage) {
                owner.restoreSelection();
            } else {
                owner.contentFrame.removeAllViews();
                owner.showCancelView();
            }
        } else {
            owner.hideCancelView();
        }
    }

    final RankMainView owner;
}
