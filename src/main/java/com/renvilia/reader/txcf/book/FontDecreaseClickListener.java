/*
 * Click listener that forwards a tap to the toolbar's listener as FONT_DECREASE; toolbarListener
 * must be set before any click.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class FontDecreaseClickListener implements View.OnClickListener {
    final BottomToolbar toolbar;

    FontDecreaseClickListener(BottomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.toolbarListener.select(BottomToolItem.FONT_DECREASE);
    }
}
