/*
 * Robolectric tests of the ApiRequestBuilder singleton and of two request paths. The builder tests
 * compare the produced XML and URLs by exact string or substring, so a change to element order,
 * escaping or parameter order fails them. The dispatch test drains the main looper first, then
 * waits for the new worker to post its answer there. The SMS test drives a request against the
 * stub ContentServer and polls the server until it records a code for the number.
 */
package com.renvilia.reader.midlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.txcf.ScreenRun;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestBuilderTest {

    private final ApiRequestBuilder builder = ApiRequestBuilder.getInstance();

    @Test
    public void authenticationCarriesSmsElementsOnlyWithBothSimsiAndToken() {
        // The password holds the characters < and &, which must come out escaped in the XML. With
        // simsi null, no counter element is written even though a token is given.
        String guest = builder.buildAuthenticate4XmlWithCounter("hash", true, false, "0", true,
                "a<b&c", "48", 7, null, "tok");
        assertTrue(guest.contains("<clientHash>hash</clientHash><cataloglist>true</cataloglist>"
                + "<systembookmark>false</systembookmark>"));
        assertTrue(guest.contains("<password>a&lt;b&amp;c</password>"));
        assertFalse(guest.contains("<counter>"));
        assertTrue(guest.endsWith("<homeChannelID>48</homeChannelID></Authenticate4Req></Request>"));

        // With a null password no password element appears. Because simsi and token are both set,
        // the counter (7), simsi and stoken elements follow in that order.
        String sms = builder.buildAuthenticate4XmlWithCounter("hash", false, false, "0", false,
                null, "48", 7, "imsi", "tok");
        assertFalse(sms.contains("<password>"));
        assertTrue(sms.contains("<counter>7</counter><simsi>imsi</simsi><stoken>tok</stoken>"));
    }

    @Test
    public void promotionParametersFollowTheTokenOnes() {
        // The counter, simsi and stoken parameters come before promotionType, each joined with &
        // onto the existing query.
        assertEquals("/p?x=1&counter=3&simsi=s&stoken=t&promotionType=2",
                builder.buildPromotionTokenUrl("/p?x=1", 3, "s", "t", "2"));
        // With simsi null and no promotion type, the path comes back unchanged even though a
        // counter and token are passed.
        assertEquals("/p?x=1", builder.buildPromotionTokenUrl("/p?x=1", 3, null, "t", null));
    }

    /** The gift screens ask for a book's gift info by its id; unbinding a weibo platform names it as the type. */
    @Test
    public void giftInfoAndWeiboUnbindNameTheirParameter() {
        assertEquals("/portalapi?contentId=1002", builder.buildPresentBookUrl("1002"));
        assertEquals("/portalapi?contentId=1002", builder.buildContentOnlyUrl("1002"));
        assertEquals("/portalapi?type=2", builder.buildUnbindWeiboRequest("2"));
    }

    /** A queued remove, as the first command of a fresh worker, still answers the screen that asked. */
    @Test
    public void aFirstRemoveAnswersItsScreen() throws Exception {
        // A message is posted and the main looper drained first, so the looper starts idle and any
        // later message can only come from the dispatched command.
        CM_Utility.sendHandlerMessage(0, DownloadState.CM_LOCALFILE_HANDLED.ordinal(), null, null, null);
        ShadowLooper.idleMainLooper();
        new CommandWorker();
        ApiRequestBuilder.dispatchRequest(178, null, ScreenType.MAIN_SCREEN, false, null, null);
        // Polls for up to 100 × 20 ms = 2 s until the worker's thread posts something to the main
        // looper.
        for (int i = 0; i < 100 && ShadowLooper.shadowMainLooper().isIdle(); i++) {
            Thread.sleep(20);
        }
        assertFalse(ShadowLooper.shadowMainLooper().isIdle());
        // Runs the posted answer so no message is left queued for the next test.
        ShadowLooper.idleMainLooper();
    }

    /** An SMS verification code asked for a number goes to that number. */
    @Test
    public void smsVerifyCodeGoesToTheNumberAsked() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            CM_Utility.sendRequest(71, "hash@13800000009", ScreenType.WLAN_REGISTER);
            // Waits at most 100 × 50 ms = 5 s for the stub server to record a code sent to the
            // number.
            for (int i = 0; i < 100 && server.sentCode("13800000009") == null; i++) {
                Thread.sleep(50);
            }
            assertNotNull(server.sentCode("13800000009"));
        } finally {
            ScreenRun.stop(server);
        }
    }
}
