/*
 * Click listener that forwards a tap to the toolbar's listener as NIGHT_MODE.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class NightModeClickListener implements View.OnClickListener {
    final BottomToolbar toolbar;

    NightModeClickListener(BottomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.toolbarListener.select(BottomToolItem.NIGHT_MODE);
    }
}
