/*
 * Returns true for every touch, so the animation layout consumes all touch events and its own
 * touch handling never runs.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class ReaderAnimTouchListener implements View.OnTouchListener {

    final ReaderTopToolbar owner;
    
    ReaderAnimTouchListener(ReaderTopToolbar owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
