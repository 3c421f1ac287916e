/*
 * Switches the Loading screen from the local bookshelf to the paper-clip tab; it acts only while
 * the bookshelf is shown, so a tap when the bookshelf is not shown does nothing.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class LoadingShelfClickListener implements View.OnClickListener {

    final Loading loading;
    
    LoadingShelfClickListener(Loading loading) {
        this.loading = loading;
    }
    
    @Override
    public void onClick(View v) {
        if (loading.isLocalBookShelfShown()) {
            loading.paperClipTab.setBackgroundResource(R.drawable.tab_select_bar);
            loading.bookShelfTab.setBackgroundDrawable(null);
            loading.contentContainer.removeAllViews();
            loading.getBookShelf().refresh();
            // Once the bookshelf is refreshed, the shelf manager's callback is pointed back at the
            // screen's shelfListener.
            loading.getShelfManager().setCallback(loading.shelfListener);
        }
    }
}
