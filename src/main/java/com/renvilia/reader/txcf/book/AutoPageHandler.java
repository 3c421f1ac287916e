/*
 * Runs auto page turning as a chain of delayed messages: while the reader's autoPlaying flag is
 * true, each message sets the flip position and schedules message 0 on autoPlayHandlerMsg after a
 * delay derived from the page animation duration.
 */
package com.renvilia.reader.txcf.book;

import android.os.Handler;
import android.os.Message;

class AutoPageHandler extends Handler {
    final BookReader reader;

    AutoPageHandler(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (reader.autoPlaying) {
            // Flip position 2 is set on every tick, before the delay is computed.
            reader.pageLayout.setFlipPosition(2);

            int duration = reader.getPageAnimDuration();
            int delay = reader.getAutoPlayDelay(duration);

            reader.autoPlayHandlerMsg.sendEmptyMessageDelayed(0, delay);
        } else { //停止自动播放
            // Once autoPlaying is false, any pending message 0 is dropped, so the chain ends here.
            reader.autoPlayHandlerMsg.removeMessages(0);
        }
    }
}
