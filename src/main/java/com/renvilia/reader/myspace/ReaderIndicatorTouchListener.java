/*
 * Passes to the magazine page view any touch on the indicator bar whose y is less than the
 * indicator height, and consumes every touch; with a height of 40, y 25 is forwarded and y 60 is
 * dropped.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ReaderIndicatorTouchListener implements View.OnTouchListener {

    final ReaderTopToolbar owner;
    
    ReaderIndicatorTouchListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {   
        if (owner.indicatorBar.getIndicatorHeight() > event.getY()) {
            MagzineReader.getInstance().
                magazineView.vmag.
                    dispatchTouchEvent(event);
        }
        return true;
    }
}
