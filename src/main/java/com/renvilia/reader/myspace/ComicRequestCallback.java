/*
 * Handles a success flag by resending the reader request named by requestCode: 26 for the current
 * page, 51 for part content, 52 for a promotion. On success each branch builds its URL from the
 * reader's fields and sends it through CM_Utility without cache; on failure only request 26 closes
 * the reader, and other codes do nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class ComicRequestCallback implements StateCallback {
    final ComicReader reader;
    final int requestCode;

    ComicRequestCallback(ComicReader r, int code) {
        reader = r;
        requestCode = code;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            if (requestCode == 26) {
                // The page sent is the one the player view last recorded, so the resent request
                // starts from there; blockId must parse as an int or parseInt() throws.
                reader.pageId = "" + reader.readerView.getPlayedOffset();
                String url = ApiRequestBuilder.getInstance()
                    .buildPageUrl(null,
                        reader.contentId,
                        reader.chapterId,
                        reader.pageId,
                        Integer.parseInt(reader.blockId));
                CM_Utility.sendRequestNoCache(26,
                    url, ScreenType.COMIC_READER);
                // 重新记录请求
                reader.recordRequest();
            } else if (requestCode == 51) {
                // Login type 2 signs the URL: the shared WlanAuthManager.counter is incremented
                // first, and that new value goes both into the URL and into computeStoken(), so
                // each request carries a fresh counter. Other logins send counter 0 with no hash
                // or token.
                if (Authenticator.getInstance() != null &&
                    Authenticator.getInstance().getLoginType() == 2) {
                    int next = ++WlanAuthManager.counter;
                    String url = ApiRequestBuilder.getInstance()
                        .buildPartContentUrl(null,
                            reader.orderId,
                            reader.contentId,
                            reader.chapterId,
                            null,
                            null,
                            1,
                            next,
                            WlanAuthManager.getInstance(reader).getImsiHash(),
                            WlanAuthManager.computeStoken(
                                WlanAuthManager.getInstance(reader).getDecryptedKey(), next));
                    CM_Utility.sendRequestNoCache(51,
                        url, ScreenType.COMIC_READER);
                } else {
                    String url = ApiRequestBuilder.getInstance()
                        .buildPartContentUrl(null,
                            reader.orderId,
                            reader.contentId,
                            reader.chapterId,
                            null,
                            null,
                            1,
                            0,
                            null,
                            null);
                    CM_Utility.sendRequestNoCache(51,
                        url, ScreenType.COMIC_READER);
                }
            } else if (requestCode == 52) {
                // Nothing is sent unless sourceName is set.
                if (ComicReader.sourceName != null) {
                    // The price is passed only when subscribePrice equals "3", ignoring case;
                    // otherwise null goes in its place.
                    if (ComicReader.subscribePrice != null &&
                        ComicReader.subscribePrice.equalsIgnoreCase("3")) {
                        if (Authenticator.getInstance() != null &&
                            Authenticator.getInstance().getLoginType() == 2) {
                            int next = ++WlanAuthManager.counter;
                            String url = ApiRequestBuilder.getInstance()
                                .appendPromotion(ComicReader.sourceName,
                                    next,
                                    WlanAuthManager.getInstance(reader).getImsiHash(),
                                    WlanAuthManager.computeStoken(
                                        WlanAuthManager.getInstance(reader).getDecryptedKey(), next),
                                    ComicReader.subscribePrice);
                            CM_Utility.sendRequestNoCache(52,
                                url, ScreenType.COMIC_READER);
                        } else {
                            String url = ApiRequestBuilder.getInstance()
                                .appendPromotion(ComicReader.sourceName,
                                    0,
                                    null,
                                    null,
                                    ComicReader.subscribePrice);
                            CM_Utility.sendRequestNoCache(52,
                                url, ScreenType.COMIC_READER);
                        }
                    } else {
                        // Same login-type split as the branch above, with no price.
                        if (Authenticator.getInstance() != null &&
                            Authenticator.getInstance().getLoginType() == 2) {
                            int next = ++WlanAuthManager.counter;
                            String url = ApiRequestBuilder.getInstance()
                                .appendPromotion(ComicReader.sourceName,
                                    next,
                                    WlanAuthManager.getInstance(reader).getImsiHash(),
                                    WlanAuthManager.computeStoken(
                                        WlanAuthManager.getInstance(reader).getDecryptedKey(), next),
                                    null);
                            CM_Utility.sendRequestNoCache(52,
                                url, ScreenType.COMIC_READER);
                        } else {
                            String url = ApiRequestBuilder.getInstance()
                                .appendPromotion(ComicReader.sourceName,
                                    0,
                                    null,
                                    null,
                                    null);
                            CM_Utility.sendRequestNoCache(52,
                                url, ScreenType.COMIC_READER);
                        }
                    }
                }
            }
        } else {
            // A failed result closes the reader only for request 26; 51 and 52 end without any
            // action.
            if (requestCode == 26) {
                reader.exitReader();
            }
        }
    }
}
