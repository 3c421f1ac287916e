/*
 * Click listener that forwards a tap to the toolbar's listener as FONT_INCREASE; toolbarListener
 * must be set before any click.
 */
package com.renvilia.reader.txcf.book;

import android.view.View;

class FontIncreaseClickListener implements View.OnClickListener {
    final BottomToolbar toolbar;

    FontIncreaseClickListener(BottomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.toolbarListener.select(BottomToolItem.FONT_INCREASE);
    }
}
