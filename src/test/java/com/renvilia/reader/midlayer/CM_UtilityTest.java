/*
 * Starts CM_Utility's wait on a real thread after a request is already queued and expects the wait
 * to return within 2 seconds. Constructing a ScreenTaskQueue before and after the test appears to
 * set up the static queue afresh, so no request leaks between tests.
 */
package com.renvilia.reader.midlayer;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The request service's state thread: a request queued, and its wake-up spent, between the
 * thread's look at the empty queue and its wait is still taken, not left until the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class CM_UtilityTest {

    @Test
    public void aRequestQueuedBeforeTheWaitIsTaken() throws Exception {
        // get() without create: the test calls waitUntilNotified directly and needs none of the
        // service's start-up.
        CM_Utility service = Robolectric.buildService(CM_Utility.class).get();
        new ScreenTaskQueue();
        try {
            // The request is queued before the state thread exists, so no wake-up can reach a
            // thread that is already waiting.
            ScreenTaskQueue.enqueue(new PriorityScreenTask(1, ScreenType.MAIN_SCREEN));
            Thread stateThread = new Thread(service::waitUntilNotified);
            // A daemon thread, so if the wait never returns it can't keep the test JVM running.
            stateThread.setDaemon(true);
            stateThread.start();
            stateThread.join(2000);
            // A thread still alive after the 2-second join means the queued request was left
            // waiting.
            assertFalse("still waiting", stateThread.isAlive());
        } finally {
            new ScreenTaskQueue();
        }
    }
}
