/*
 * Switches the Loading screen back to the local bookshelf: when the bookshelf is not already
 * shown, it is refreshed, its tab is highlighted, and it replaces whatever the content container
 * held.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class LoadingTabClickListener implements View.OnClickListener {
    
    final Loading loading;
    
    LoadingTabClickListener(final Loading loading) {
        this.loading = loading;
    }
    
    @Override
    public void onClick(View v) {
        if (!loading.isLocalBookShelfShown()) {
            loading.getBookShelf().refresh();
            loading.bookShelfTab.setBackgroundResource(R.drawable.tab_select_bar);
            loading.paperClipTab.setBackgroundDrawable(null);
            // Clearing the container first keeps the scan view and the bookshelf from sitting in
            // it together.
            loading.contentContainer.removeAllViews();
            loading.contentContainer.addView(loading.getBookShelf());
        }
    }
}
