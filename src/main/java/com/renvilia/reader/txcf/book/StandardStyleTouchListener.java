package com.renvilia.reader.txcf.book;

import android.view.MotionEvent;
import android.view.View;

/**
 * Selects standard spacing on any touch event, including the move and release of the same gesture.
 */
class StandardStyleTouchListener implements View.OnTouchListener {
    final BackgroundStyleDialog dialog;

    StandardStyleTouchListener(BackgroundStyleDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is told before the highlight changes. Returning true consumes the touch.
        this.dialog.listener.onStyleSelected(BookStyle.SETTING_STYLE_STANDARD);
        this.dialog.selectStyle(BookStyle.SETTING_STYLE_STANDARD, false);
        return true;
    }
}
