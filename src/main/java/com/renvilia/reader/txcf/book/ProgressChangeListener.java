/*
 * Applies color changes to the reader's display view; redraw is switched off while the first color
 * is set and switched back on afterwards, while the second color is set directly.
 */
package com.renvilia.reader.txcf.book;

import com.renvilia.reader.txcf.common.OnColorChangeListener;

class ProgressChangeListener implements OnColorChangeListener {
    final BookReader reader;

    ProgressChangeListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onColorOneChanged(int color) {
        reader.displayView.setRedrawEnabled(false);
        reader.displayView.setColorOne(color);
        reader.displayView.setRedrawEnabled(true);
    }

    @Override
    public void onColorTwoChanged(int color) {
        reader.displayView.setColorTwo(color);
    }
}
