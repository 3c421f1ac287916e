/*
 * Forwards a click on the top toolbar's menu control to the toolbar's listener as
 * ToolbarItem.MENU, when a listener is set.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class MenuClickListener implements android.view.View.OnClickListener {

    MenuClickListener(TopToolbar topToolbar) {
        toolbar = topToolbar;
    }

    @Override
    public void onClick(View view) {
        if (toolbar.listener != null) {
            toolbar.listener.onToolbarAction(ToolbarItem.MENU);
        }
    }

    final TopToolbar toolbar;
}
