/*
 * Touch listener whose onTouch returns true for every event, so each touch counts as consumed on
 * the view it is attached to.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallow all touch events.
 */
class TouchConsumer implements View.OnTouchListener {
    final PriceListAdapter owner;

    TouchConsumer(PriceListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
    
}
