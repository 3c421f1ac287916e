/*
 * Tracks whether a MessageView list is scrolled to its end and stores the result in the owner's
 * atBottom flag, which its touch handling reads before loading another page.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class BottomScrollListener2 implements AbsListView.OnScrollListener {
    final MessageView owner;

    BottomScrollListener2(MessageView view) {
        owner = view;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible when the first visible index plus the visible count reaches the
        // total. For example, 10 + 5 with 15 rows gives true.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
            owner.atBottom = true;
        else
            owner.atBottom = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }
}
