/*
 * Drives Authenticator's login state directly and checks the static loginPending flag that other
 * requests look at. It also drives TokenTimerHandler on the main looper to check that
 * pendingRequest falls by one each second. Robolectric's main looper runs tasks only when the test
 * advances it, so each tick is observed at a known moment.
 */
package com.renvilia.reader.txcf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login state: other requests wait while an authentication runs; the token timer counts down. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {

    @Test
    public void requestsWaitOnlyWhileAuthenticating() {
        Authenticator auth = new Authenticator(RuntimeEnvironment.getApplication(), null);
        auth.setState(LoginState.IDLE);
        // loginPending is static, so it is shared by every Authenticator and every test; the check
        // relies on IDLE leaving it false.
        assertFalse(Authenticator.loginPending);

        auth.sendAuthenticateRequest();
        assertEquals(LoginState.AUTH_ing, auth.getState());
        assertTrue(Authenticator.loginPending);

        // A second request while one runs is ignored; cancelling frees the others.
        auth.sendAuthenticateRequest();
        assertEquals(LoginState.AUTH_ing, auth.getState());
        // Cancelling must both return the state to IDLE and clear the static flag, or requests in
        // later code and tests would stay blocked.
        auth.cancelAuthenticate2();
        assertEquals(LoginState.IDLE, auth.getState());
        assertFalse(Authenticator.loginPending);
    }

    @Test
    public void tokenTimerTicksOncePerSecond() {
        Authenticator auth = new Authenticator(RuntimeEnvironment.getApplication(), null);
        // Starting at 3 leaves room to see two ticks: 3 to 2 on the first message, then 2 to 1 one
        // second later.
        auth.pendingRequest = 3;
        auth.handler = new TokenTimerHandler(auth, Looper.getMainLooper());
        auth.handler.sendEmptyMessage(0);
        // idle runs only tasks that are already due, so the first message is handled at once and
        // the next tick, posted a second ahead, stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, auth.pendingRequest);

        // After 500 ms the next tick is not due yet, so the value is still 2; the next 500 ms
        // completes the second and it drops to 1.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(2, auth.pendingRequest);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(1, auth.pendingRequest);
        // Removing message 0 ends the repeating chain, so no tick runs on the shared main looper
        // after the test.
        auth.handler.removeMessages(0);
    }
}
