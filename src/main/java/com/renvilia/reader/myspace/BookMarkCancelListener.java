/*
 * Cancel handler for the loading progress dialog; it puts the bookmark view back into a consistent
 * state for whichever load was running.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class BookMarkCancelListener implements DialogCancelListener {
    final BookMarkView owner;

    BookMarkCancelListener(BookMarkView view) {
        owner = view;
    }

    @Override
    public void cancel() {
        owner.loadCancelled = true;
        owner.isRefresh = false;
        // A cancelled first load sets reloadPending so handleResult drops the late response, and
        // swaps the list for the cancel view. A cancelled load-more gives its page back and clears
        // isRequesting so the same page can be asked again.
        if (!owner.isLoadingMore) {
            if (!owner.hasLoaded) {
                owner.reloadPending = true;
                owner.listView.setVisibility(View.GONE);
                owner.showCancelView();
                owner.emptyView.setVisibility(View.GONE);
            }
        } else {
            owner.reloadPending = false;
            owner.listView.setVisibility(View.VISIBLE);
            owner.hideCancelView();
            owner.pageIndex--;
            owner.isRequesting = false;
        }
    }
}
