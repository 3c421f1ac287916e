/*
 * Touch handler for the loose spacing button. Every touch event delivered, not only a tap, reports
 * SETTING_STYLE_LOOSE to the dialog's listener and then highlights the button without rereading
 * preferences.
 */
package com.renvilia.reader.txcf.book;

import android.view.MotionEvent;
import android.view.View;

class LooseStyleTouchListener implements View.OnTouchListener {
    final BackgroundStyleDialog dialog;

    LooseStyleTouchListener(BackgroundStyleDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        this.dialog.listener.onStyleSelected(BookStyle.SETTING_STYLE_LOOSE);
        this.dialog.selectStyle(BookStyle.SETTING_STYLE_LOOSE, false);
        return true;
    }
}
