/*
 * On cancelling a load-more dialog, only the loading flag is cleared; requestPage and loadingMore
 * keep the values RankMoreLoadMoreListener set.
 */
package com.renvilia.reader.myspace;

class RankMoreLoadMoreCancelCallback implements DialogCancelListener {
    final RankMoreLoadMoreListener loadMoreListener;

    RankMoreLoadMoreCancelCallback(RankMoreLoadMoreListener rankMoreLoadMoreListener) {
        this.loadMoreListener = rankMoreLoadMoreListener;
    }

    @Override // com.renvilia.reader.myspace.DialogCancelListener
    public void cancel() {
        this.loadMoreListener.rankMore.loading = false;
    }
}
