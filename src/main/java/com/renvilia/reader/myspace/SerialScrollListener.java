/*
 * Enables pull-to-load on the serial screen only while the last adapter row is visible, that is,
 * when the first visible index plus the visible count equals the total row count.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class SerialScrollListener implements AbsListView.OnScrollListener {

    final SerialMain _this;

    SerialScrollListener(SerialMain aThis) {
        _this = aThis;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            _this.pullToLoadEnabled = true;
        }
        else {
            _this.pullToLoadEnabled = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
