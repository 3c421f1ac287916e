/*
 * Consumes drag events on the chapter list and lets taps through to its item click handling.
 */
package com.renvilia.reader.txcf.block;

import android.view.MotionEvent;
import android.view.View;

class ChapterListTouchListener implements View.OnTouchListener {

    final ChapterListBlock2 owner;

    ChapterListTouchListener(ChapterListBlock2 outer) {
        owner = outer;
    }

    // 拦截列表内的滑动事件
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_MOVE is consumed; down and up events still reach the list, so a tap still
        // selects a row.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return false;
        }
    }
}
