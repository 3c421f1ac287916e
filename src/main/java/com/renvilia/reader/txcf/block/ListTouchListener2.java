package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stops a full-height list from scrolling itself inside the page.
 */
class ListTouchListener2 implements android.view.View.OnTouchListener {
    final SerialListBlock block;

    ListTouchListener2(SerialListBlock serialListBlock) {
        block = serialListBlock;
    }

    /**
     * Consumes move events so the list itself does not scroll.
      */
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Only move events are consumed; all other actions pass through.
        return motionevent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
