/*
 * On every focus gain or loss of the keyword field, asks the book main page view to refresh its
 * block states, but only when the block's page name is "BookMainPage" in any case and that view's
 * instance exists.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.myspace.BookMainPageView;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final SearchBlock block;

    SearchFocusChangeListener(SearchBlock searchblock) {
        block = searchblock;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        if (block.pageName.equalsIgnoreCase("BookMainPage")) {
            if (BookMainPageView.getInstance() != null) {
                BookMainPageView.getInstance().refreshBlockStates();
            }
        }
    }
}
