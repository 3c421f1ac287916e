/*
 * Keeps at most one wake lock in a static field. acquire first releases any lock this class still
 * holds, then gets a new lock tagged "cmread" from the power service and takes it. release drops
 * the lock and forgets it. Errors in either method are logged, not thrown.
 */
package com.renvilia.reader.midlayer;

import android.content.Context;
import android.os.PowerManager;

import com.renvilia.reader.myspace.Logger;

public class WakeLockManager {
    private final static Boolean debug = Boolean.valueOf(false);
    private static PowerManager.WakeLock wakeLock;    // wake lock

    public static void release() {
        try {
            if (WakeLockManager.wakeLock != null) {
                WakeLockManager.wakeLock.release();
                WakeLockManager.wakeLock = null;
            }
        } catch (Exception ex) {
            Logger.logError("CM_WakeLockManager", "WakeLock has released");
        }

        // These debug messages print only when the constant debug flag is true.
        if (WakeLockManager.debug) {
            Logger.logDebug("CM_WakeLockManager", "CMReader release wakelock");
        }

    }

    public static void acquire(Context context) {

        if (WakeLockManager.wakeLock != null) {
            try {
                WakeLockManager.wakeLock.release();
            } catch (Exception ex) {
                Logger.logError("CM_WakeLockManager", "WakeLock has Release in acquire");
            }
        }

        WakeLockManager.wakeLock = null;

        try {
            PowerManager powerManager = (PowerManager)context.getSystemService("power");
            // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running while the
            // screen may turn off.
            WakeLockManager.wakeLock = powerManager.newWakeLock(1, "cmread");
            WakeLockManager.wakeLock.acquire();
        } catch (Exception e) {
            Logger.logError("CM_WakeLockManager", "WakeLock has required");
        }


        if (WakeLockManager.debug) {
            Logger.logDebug("CM_WakeLockManager", "CMReader apply for a wakelock");
        }

    }
}
