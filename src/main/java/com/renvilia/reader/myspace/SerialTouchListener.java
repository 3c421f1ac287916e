/*
 * Touch listener for the serial screen that takes no action on any event and returns false, so
 * every touch passes on to the view.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class SerialTouchListener implements View.OnTouchListener {

    final SerialMain _this;

    SerialTouchListener(SerialMain aThis) {
        _this = aThis;
    }

    @Override
    public boolean onTouch(View v, MotionEvent keyEvent) {
        if (keyEvent.getAction() == MotionEvent.ACTION_MOVE) {

        }
        return false;
    }

}
