/*
 * Forwards a click on the top toolbar's auto-play control to the toolbar's listener as
 * ToolbarItem.AUTO_PLAY, when a listener is set.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class AutoPlayClickListener implements android.view.View.OnClickListener {

    AutoPlayClickListener(TopToolbar topToolbar) {
        toolbar = topToolbar;
    }

    @Override
    public void onClick(View view) {
        if (toolbar.listener != null) {
            toolbar.listener.onToolbarAction(ToolbarItem.AUTO_PLAY);
        }
    }

    final TopToolbar toolbar;
}
