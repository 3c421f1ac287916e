/*
 * Blocks touch-downs for one second after each finger lift. On ACTION_UP it clears
 * owner.loadEnabled and schedules TouchHoldHandler to set it again after 1000 ms.
 */
package com.renvilia.reader.myspace;

import android.view.MotionEvent;
import android.view.View;

class TouchHoldListener implements android.view.View.OnTouchListener {
    TouchHoldListener(RankMainView mainView) {
        super();
        owner = mainView;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // A new handler, bound to the calling thread's looper, is made for every event, but only
        // ACTION_UP posts to it.
        TouchHoldHandler handler = new TouchHoldHandler(this);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.loadEnabled = false;
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
        // Swallow touch-downs until the handler enables loading again
        if (!owner.loadEnabled && event.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        else
            return false;
    }

    final RankMainView owner;
}
