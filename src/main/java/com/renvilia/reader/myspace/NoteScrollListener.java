/*
 * Tracks whether the last row of the note list is visible, for the swipe check in
 * NoteAdapter.dispatchTouchEvent. For example, first visible 90 plus 10 visible rows equals 100
 * total, so atBottom becomes true.
 */
package com.renvilia.reader.myspace;

import android.widget.AbsListView;

class NoteScrollListener implements AbsListView.OnScrollListener {
    final NoteAdapter owner;

    NoteScrollListener(NoteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            owner.atBottom = true;
        } else {
            owner.atBottom = false;
        }

    }
}
