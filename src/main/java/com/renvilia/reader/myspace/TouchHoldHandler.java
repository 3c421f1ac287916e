/*
 * Re-enables loading on the owner as soon as any message arrives; TouchHoldListener posts one a
 * second after each touch release.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

class TouchHoldHandler extends Handler {
    TouchHoldHandler(TouchHoldListener listener) {
        super();
        touchListener = listener;
    }

    public void handleMessage(Message message) {
        touchListener.owner.loadEnabled = true;
    }

    final TouchHoldListener touchListener;
}
