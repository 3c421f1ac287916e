/*
 * Handles a success flag by resending request 144, which fetches part content as XML from the
 * current page, or 151, which rebuilds a parameter URL for the chapter. On success the URL is
 * built from the reader's fields; any failure closes the reader, whatever the code.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class ComicRetryCallback implements StateCallback {
    final ComicReader reader;
    final int requestCode;

    ComicRetryCallback(ComicReader r, int code) {
        reader = r;
        requestCode = code;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (requestCode == 144) {
                // Uses the last recorded page and the chapter number, sends with sendRequest()
                // rather than the no-cache variant, then records the request on the reader;
                // blockId must parse as an int.
                reader.pageId = "" + reader.readerView.getPlayedOffset();
                String url = ApiRequestBuilder.getInstance()
                    .buildPartContentXml(null,
                        reader.contentId,
                        reader.chapterId,
                        String.valueOf(reader.chapterNum),
                        null,
                        reader.pageId,
                        Integer.parseInt(reader.blockId));
                CM_Utility.sendRequest(144, url, ScreenType.COMIC_READER);
                // 记录
                reader.recordRequest();
            } else if (requestCode == 151) {
                // Login type 2 increments the shared counter once and uses that same value in the
                // URL and its token; other logins pass 0 and nulls.
                if (Authenticator.getInstance() != null &&
                    Authenticator.getInstance().getLoginType() == 2) {
                    int next = ++WlanAuthManager.counter;
                    String url = ApiRequestBuilder.getInstance()
                        .buildParamUrl(reader.orderId,
                            reader.contentId,
                            reader.chapterId,
                            String.valueOf(reader.chapterOrder),
                            null,
                            null,
                            next,
                            WlanAuthManager.getInstance(reader).getImsiHash(),
                            WlanAuthManager.computeStoken(
                                WlanAuthManager.getInstance(reader).getDecryptedKey(), next),
                            null);
                    CM_Utility.sendRequestNoCache(151,
                        url, ScreenType.COMIC_READER);
                } else {
                    String url = ApiRequestBuilder.getInstance()
                        .buildParamUrl(reader.orderId,
                            reader.contentId,
                            reader.chapterId,
                            String.valueOf(reader.chapterOrder),
                            null,
                            null,
                            0,
                            null,
                            null,
                            null);
                    CM_Utility.sendRequestNoCache(151,
                        url, ScreenType.COMIC_READER);
                }
            }
        } else {
            // Either code, or any other, closes the reader on failure.
            reader.exitReader();
        }
    }
}
