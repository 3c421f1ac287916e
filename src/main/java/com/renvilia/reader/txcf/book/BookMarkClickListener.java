/*
 * Forwards a click on the top toolbar's bookmark control to the toolbar's listener as
 * ToolbarItem.BOOK_MARK, when a listener is set.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class BookMarkClickListener implements android.view.View.OnClickListener {

    BookMarkClickListener(TopToolbar topToolbar) {
        toolbar = topToolbar;
    }

    @Override
    public void onClick(View view) {
        if (toolbar.listener != null) {
            toolbar.listener.onToolbarAction(ToolbarItem.BOOK_MARK);
        }
    }

    final TopToolbar toolbar;
}
