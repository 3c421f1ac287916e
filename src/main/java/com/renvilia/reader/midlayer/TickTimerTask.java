/*
 * Timer task that posts message 1 to CM_Utility.handler on each run, moving the tick onto that
 * handler's thread.
 */
package com.renvilia.reader.midlayer;

import android.os.Message;

import java.util.TimerTask;

final class TickTimerTask extends TimerTask {
    TickTimerTask() {
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        CM_Utility.handler.sendMessage(message);
    }
}
