/*
 * Checks three MnPaperUrlUtil helpers and one PageInfo method on literal strings, with no server
 * running. The host test changes CM_Utility's static test mode and paper host, and it restores
 * both in finally so later tests see the earlier values.
 */
package com.renvilia.reader.myspace.mnpaper;

import static org.junit.Assert.assertEquals;

import com.renvilia.reader.midlayer.CM_Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Paper pages are cached under addresses without the session's token and session id; their
 * addresses follow the newspaper pages' host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MnPaperUrlUtilTest {

    @Test
    public void cacheAddressDropsTheTokenOfTheSession() {
        // tokenid and everything after it are dropped, so x=1 goes too. When tokenid is the first
        // parameter, the ? goes with it.
        assertEquals("http://paper.example/p?id=7",
                MnPaperUrlUtil.getBaseUrl("http://paper.example/p?id=7&tokenid=abc&x=1"));
        assertEquals("http://paper.example/p",
                MnPaperUrlUtil.getBaseUrl("http://paper.example/p?tokenid=abc"));
        // A string with no query comes back unchanged.
        assertEquals("null", MnPaperUrlUtil.getBaseUrl("null"));
    }

    @Test
    public void pagesMatchWithoutTheirSessionId() {
        // The ;jsessionid=S1 segment is removed but its leading ; is kept.
        assertEquals("http://paper.example/p;?id=7",
                MnPaperUrlUtil.stripSessionId("http://paper.example/p;jsessionid=S1?id=7"));
        // Two addresses that differ only in session id must give the same clean address.
        assertEquals(new PageInfo("http://paper.example/p;jsessionid=S2?id=7").getCleanUrl(),
                MnPaperUrlUtil.stripSessionId("http://paper.example/p;jsessionid=S1?id=7"));
    }

    @Test
    public void pageAddressesFollowTheHostSetting() {
        // Saved first because test mode and the paper host are static state shared with other
        // tests.
        boolean mode = CM_Utility.isTestMode();
        String host = CM_Utility.getPaperHost(null);
        CM_Utility.setTestMode(true);
        CM_Utility.setTestPaperHost("127.0.0.1:9");
        try {
            // The host setting becomes the authority, followed by a fixed page path and vt=3, with
            // the argument appended as given.
            assertEquals("http://127.0.0.1:9/bbc/p/test_ply.jsp?vt=3&id=7", MnPaperUrlUtil.buildUrl("&id=7"));
        } finally {
            CM_Utility.setTestPaperHost(host);
            CM_Utility.setTestMode(mode);
        }
    }
}
