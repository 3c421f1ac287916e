/*
 * Static holder that cannot be instantiated; it keeps the running Application and its session
 * start time in milliseconds.
 */
package com.renvilia.reader.midlayer;

import android.app.Application;

/**
 * Stand-in for the usage statistics agent that CM_Utility starts and stops: it only keeps the
 * running application and when the session began; nothing is reported anywhere.
 */
final class AppBootstrap {
    private static Application application;
    private static long startTime;

    private AppBootstrap() {
    }

    static void start(Application app) {
        application = app;
        // Wall-clock time. Calling start again without stop overwrites both fields.
        startTime = System.currentTimeMillis();
    }

    static void stop() {
        application = null;
        // Resets to the same null and 0 the fields hold before any start.
        startTime = 0L;
    }
}
