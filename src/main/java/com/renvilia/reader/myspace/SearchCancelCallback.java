/*
 * Runs when the search result's loading dialog is cancelled: it marks a retry as pending and
 * clears the scroll and load-more flags. On the first load it closes the screen. Otherwise it
 * dismisses the dialog, restores the page index, next-page flag and search types saved before the
 * request, and refreshes the tag selection.
 */
package com.renvilia.reader.myspace;

class SearchCancelCallback implements DialogCancelListener {

    final SearchResult _this;

    SearchCancelCallback(SearchResult aThis) {
        _this = aThis;
    }

    @Override
    public void cancel() {
        _this.pendingRetry = true;

        _this.scrollToTopPending = false;
        _this.loadingMore = false;
        _this.scrollToTopOnRefresh = false;

        if (_this.firstLoad) {
            _this.finish();
        }
        else {
            if (_this.requestTask.isShowing()) {
                _this.requestTask.dismiss();
            }
            // Saved values are read back through their string form, so the page index must print
            // as an integer and the flag as true or false.
            _this.pageIndex = Integer.parseInt(String.valueOf(_this.preRequestState.get(_this.prePageIndexKey)));
            _this.loadingNextPage = Boolean.parseBoolean(String.valueOf(_this.preRequestState
                    .get(_this.preIsTurnPageKey)));
            _this.searchTypes = String.valueOf(_this.preRequestState.get(_this.preContentTypeKey));
            _this.updateTagSelection();
        }
    }

}
