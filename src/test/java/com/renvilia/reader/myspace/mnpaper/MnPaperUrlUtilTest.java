package com.renvilia.reader.myspace.mnpaper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Paper pages are cached under addresses without the session's token and session id. */
public class MnPaperUrlUtilTest {

    @Test
    public void cacheAddressDropsTheTokenOfTheSession() {
        assertEquals("http://paper.example/p?id=7",
                MnPaperUrlUtil.getBaseUrl("http://paper.example/p?id=7&tokenid=abc&x=1"));
        assertEquals("http://paper.example/p",
                MnPaperUrlUtil.getBaseUrl("http://paper.example/p?tokenid=abc"));
        assertEquals("null", MnPaperUrlUtil.getBaseUrl("null"));
    }

    @Test
    public void pagesMatchWithoutTheirSessionId() {
        assertEquals("http://paper.example/p;?id=7",
                MnPaperUrlUtil.stripSessionId("http://paper.example/p;jsessionid=S1?id=7"));
        assertEquals(new PageInfo("http://paper.example/p;jsessionid=S2?id=7").getCleanUrl(),
                MnPaperUrlUtil.stripSessionId("http://paper.example/p;jsessionid=S1?id=7"));
    }
}
