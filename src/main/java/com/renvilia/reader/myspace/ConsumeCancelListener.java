/*
 * Undoes MySpaceConsume state when its loading dialog is cancelled. finishOnCancel finishes the
 * activity, yet the rollback below still runs. With a request still open, a first load hides the
 * header, footer and scroll view if nothing is shown, or otherwise restores the category
 * selection. On later loads it takes back the page increment made by load-more, unless
 * cancelIgnored is set, which is cleared instead.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ConsumeCancelListener implements DialogCancelListener {
    final MySpaceConsume consume;

    ConsumeCancelListener(MySpaceConsume consume) {
        this.consume = consume;
    }

    @Override
    public void cancel() {
        if (consume.finishOnCancel) {
            consume.finish();
        }

        if (!consume.requestFinished) {
            consume.cancelCount++;
            if (consume.firstLoad) {
                if (!consume.contentShown) {
                    consume.footerView.setVisibility(View.GONE);
                    consume.headerView.setVisibility(View.GONE);
                    consume.scrollView.setVisibility(View.GONE);
                    consume.viewsHidden = true;
                } else {
                    // The scroll offset is read before setSelection and written back after it, so
                    // the list keeps its place.
                    int pos = consume.scrollView.getScrollY();
                    consume.isPaging = false;
                    consume.categoryView.setSelection(consume.selectedPosition);
                    consume.scrollView.setScrollY(pos);
                }
            } else {
                int pos = consume.scrollView.getScrollY();
                if (consume.cancelIgnored) {
                    consume.cancelIgnored = false;
                    consume.loadingMore = false;
                } else {
                    if (consume.loadingMore) {
                        // Reverses the pageIndex + 1 made by LoadMoreClickListener3 or
                        // LoadMoreTouchListener, so a retry asks for the same page.
                        consume.pageIndex = consume.pageIndex - 1;
                        consume.scrollView.setScrollY(pos);
                    }
                    consume.loadingMore = false;
                    if (consume.selectedPosition != consume.categoryView.getSelectedItemPosition()) {
                        consume.isPaging = false;
                        consume.categoryView.setSelection(consume.selectedPosition);
                    }
                }
            }
        }
    }
}
