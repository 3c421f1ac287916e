/*
 * Forwards a click on the top toolbar's table of contents control to the toolbar's listener as
 * ToolbarItem.TOC, when a listener is set.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class TocClickListener implements android.view.View.OnClickListener {

    TocClickListener(TopToolbar topToolbar) {
        toolbar = topToolbar;
    }

    @Override
    public void onClick(View view) {
        if (toolbar.listener != null) {
            toolbar.listener.onToolbarAction(ToolbarItem.TOC);
        }
    }

    final TopToolbar toolbar;
}
