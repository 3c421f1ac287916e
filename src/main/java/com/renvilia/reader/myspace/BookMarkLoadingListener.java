/*
 * Reacts when the user cancels the loading hint that sendRequest shows while the list request is
 * running.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class BookMarkLoadingListener implements LoadingCancelListener {
    final BookMarkView owner;

    /**
     * 提示加载用户取消操作
     */
    BookMarkLoadingListener(BookMarkView view) {
        owner = view;
    }

    @Override
    public void onLoadingCancel() {
        owner.loadCancelled = true;
        owner.isRefresh = false;
        // reloadPending makes handleResult discard the response when it arrives. A cancelled
        // load-more gives its page back, and with nothing loaded yet the whole activity is closed.
        owner.reloadPending = true;
        owner.isRequesting = false;
        if (owner.isLoadingMore) {
            owner.pageIndex--;
        }
        owner.isLoadingMore = false;
        if (!owner.hasLoaded) {
            owner.activity.finish();
        }
    }
}
