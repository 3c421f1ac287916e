/*
 * Touch listener for the share dialog's views that swaps in a pressed background for the length of
 * a touch.
 */
package com.renvilia.reader.txcf.book;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.renvilia.reader.myspace.R;

class PressHighlightTouchListener implements android.view.View.OnTouchListener {

    PressHighlightTouchListener(ShareDialog shareDialog) {
        dialog = shareDialog;
    }

    // Shows the pressed background while touched and restores the old one on release or cancel.
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
        case MotionEvent.ACTION_UP:
        	view.setBackgroundDrawable(savedBackground);
            break;

        case MotionEvent.ACTION_MOVE:
        default:
            break;

        case MotionEvent.ACTION_CANCEL:
        	view.setBackgroundDrawable(savedBackground);
            break;

        case MotionEvent.ACTION_DOWN:
        	// Saved before it is replaced, so the up and cancel branches can put it back.
        	savedBackground = view.getBackground();
            view.setBackgroundResource(R.drawable.list_selector_background_pressed1);
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

    final ShareDialog dialog;
    /**
     * Holds the background the view showed at the most recent ACTION_DOWN.
     */
    Drawable savedBackground;
}
