/*
 * Handles tick message 1: it requests counts through CM_Utility.txcfHelper while
 * CM_Utility.enabled is set, may refresh the loading screen, and advances CM_Utility.counter.
 * Other message codes are ignored.
 */
package com.renvilia.reader.midlayer;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.myspace.Loading;

final class TickHandler extends Handler {
    TickHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (CM_Utility.enabled) CM_Utility.txcfHelper.requestCounts();
                // every sixth tick refreshes the loading screen
                if (CM_Utility.counter != 0 && CM_Utility.counter % 6 == 0 && Loading.getInstance() != null) {
                    Loading.getInstance().showPaperClip("");
                }

                // The check reads the counter before this increment, so the first refresh comes on
                // the seventh tick, when counter is 6.
                ++CM_Utility.counter;
            default:
                return;
        }
    }
}
