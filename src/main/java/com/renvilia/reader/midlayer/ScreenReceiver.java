/*
 * Broadcast receiver that calls CM_Utility.stopCacheTimer on screen-off and startCacheTimer on
 * screen-on; every other action is ignored.
 */
package com.renvilia.reader.midlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cache timer only runs while the screen is on.
 */
class ScreenReceiver extends BroadcastReceiver {

    final CM_Utility utility;

    ScreenReceiver(CM_Utility cmUtility) {
        this.utility = cmUtility;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first in equals, so a null action simply matches nothing.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            CM_Utility.stopCacheTimer();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            CM_Utility.startCacheTimer();
        }
    }
}
