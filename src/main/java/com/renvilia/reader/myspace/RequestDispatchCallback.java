/*
 * After a state check, sends one of four reader requests chosen by requestCode, or finishes the
 * reader when the check failed. Codes 26, 51, 52 and 151 each build a URL from reader fields or
 * MagzineReader statics, and any other code sends nothing. For 51, 52 and 151 the request form
 * depends on Authenticator's login type. Type 2 adds an IMSI hash, a token and the shared
 * WlanAuthManager.counter. Other types, or no Authenticator, pass 0 and nulls.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.StateCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class RequestDispatchCallback implements StateCallback {

    final MagzineReader reader;

    /**
     * Selects which request onResult sends; it is fixed at construction.
     */
    final int requestCode;

    RequestDispatchCallback(final MagzineReader reader, final int requestCode) {
      this.reader = reader;
      this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean result) {
      if (result) {
        switch (this.requestCode) {
        case 26:
          // blockId is parsed as an int, so a null or non-numeric value throws
          // NumberFormatException before anything is sent.
          CM_Utility.sendRequestNoCache(
              26,
              ApiRequestBuilder.getInstance().buildPageUrl(null,
                  this.reader.contentId, this.reader.chapterId,
                  this.reader.pageId,
                  java.lang.Integer.parseInt(this.reader.blockId)),
              ScreenType.MAGZINEREADER);
          // pushPendingRequest follows the send, so it runs only when buildPageUrl and the send
          // return normally.
          this.reader.pushPendingRequest();
          break;

        case 51:
          // Any login type other than 2, including the case with no Authenticator, takes the plain
          // download form with counter 0 and no hash or token.
          if (Authenticator.getInstance() == null
              || Authenticator.getInstance().getLoginType() != 2) {
            CM_Utility.sendRequestNoCache(
                51, ApiRequestBuilder.getInstance()
                    .buildDownloadUrl(this.reader.productId,
                        this.reader.contentId, "-1", null, null, -1, 0,
                        null, null), ScreenType.CHAPTER_PRODUCTINFO);
          } else {
            // The static counter is incremented before the token is computed, so each type-2
            // request uses a fresh value. For example, a counter of 4 becomes 5, and 5 is passed
            // both to computeStoken and to buildDownloadUrl.
            WlanAuthManager.counter++;
            String imsiHashCode = WlanAuthManager.getInstance(
                this.reader.context).getImsiHash();
            String decKey = WlanAuthManager.getInstance(
                this.reader.context).getDecryptedKey();
            String sToken = WlanAuthManager.computeStoken(decKey,
                WlanAuthManager.counter);

            CM_Utility.sendRequestNoCache(
                51, ApiRequestBuilder.getInstance()
                    .buildDownloadUrl(this.reader.productId,
                        this.reader.contentId, "-1", null, null, -1,
                        WlanAuthManager.counter, imsiHashCode, sToken),
                ScreenType.CHAPTER_PRODUCTINFO);
          }
          break;

        case 52:
          // With no referer, code 52 sends nothing and the reader stays open.
          if (MagzineReader.referer == null) {
            break;
          }
          // sourceTag "3", compared ignoring case, is passed through to appendPromotion. Any other
          // tag is replaced by null in the URL.
          if ((MagzineReader.sourceTag != null)
              && (MagzineReader.sourceTag.equalsIgnoreCase("3"))) {
            if (Authenticator.getInstance() == null
                || Authenticator.getInstance().getLoginType() != 2) {
              CM_Utility
                  .sendRequestNoCache(52,
                      ApiRequestBuilder.getInstance().appendPromotion(
                          MagzineReader.referer,
                          0,
                          null,
                          null,
                          MagzineReader.sourceTag),
                      ScreenType.MAGZINEREADER);
            } else {
              // Same counter step as the download case: increment first, then compute the token
              // from the decrypted key and the new value.
              WlanAuthManager.counter++;
              String imsiHashCode = WlanAuthManager.getInstance(
                  this.reader.context).getImsiHash();
              String decKey = WlanAuthManager.getInstance(
                  this.reader.context).getDecryptedKey();
              String sToken = WlanAuthManager.computeStoken(
                  decKey, WlanAuthManager.counter);

              CM_Utility
                  .sendRequestNoCache(
                      52,
                      ApiRequestBuilder.getInstance().appendPromotion(
                          MagzineReader.referer,
                          WlanAuthManager.counter,
                          imsiHashCode,
                          sToken,
                          MagzineReader.sourceTag),
                      ScreenType.MAGZINEREADER);
            }
          } else if (Authenticator.getInstance() != null
              && Authenticator.getInstance().getLoginType() == 2) {
            // A type-2 login without tag "3" goes through the same counter and token steps, with
            // sourceTag left null.
            WlanAuthManager.counter++;
            String imsiHashCode = WlanAuthManager.getInstance(
                this.reader.context).getImsiHash();
            String decKey = WlanAuthManager.getInstance(
                this.reader.context).getDecryptedKey();
            String sToken = WlanAuthManager.computeStoken(decKey,
                WlanAuthManager.counter);
            CM_Utility.sendRequestNoCache(
                52,
                ApiRequestBuilder.getInstance().appendPromotion(
                    MagzineReader.referer, WlanAuthManager.counter,
                    imsiHashCode, sToken, null),
                ScreenType.MAGZINEREADER);
          } else {
            CM_Utility.sendRequestNoCache(
                52, ApiRequestBuilder.getInstance()
                    .appendPromotion(MagzineReader.referer, 0, null, null,
                        null), ScreenType.MAGZINEREADER);
          }
          break;

        case 151:
          // logInfo is chapterNum, a comma, then 1 when not online and 0 when online. For
          // chapterNum 7 while offline it reads "7,1".
          StringBuilder logInfo = new StringBuilder(
              String.valueOf(this.reader.chapterNum)).append(",");
          if (!this.reader.online) {
            logInfo.append("1");
          } else {
            logInfo.append("0");
          }
          // Both branches send the same logInfo. Only the counter, hash and token arguments differ
          // by login type.
          if (Authenticator.getInstance() == null
              || Authenticator.getInstance().getLoginType() != 2) {
            CM_Utility.sendRequestNoCache(
                151, ApiRequestBuilder.getInstance()
                    .buildParamUrl(this.reader.productId,
                        this.reader.contentId, this.reader.chapterId,
                        logInfo.toString(), null, null, 0, null, null,
                        null), ScreenType.MAGZINEREADER);
          } else {
            WlanAuthManager.counter++;
            String imsiHashCode = WlanAuthManager.getInstance(
                this.reader.context).getImsiHash();
            String decKey = WlanAuthManager.getInstance(
                this.reader.context).getDecryptedKey();
            String sToken = WlanAuthManager.computeStoken(decKey,
                WlanAuthManager.counter);

            CM_Utility.sendRequestNoCache(
                151,
                ApiRequestBuilder.getInstance().buildParamUrl(
                    this.reader.productId, this.reader.contentId,
                    this.reader.chapterId, logInfo.toString(), null,
                    null, WlanAuthManager.counter, imsiHashCode, sToken,
                    null), ScreenType.MAGZINEREADER);
          }
          break;

        default:
          break;
        }

      } else {
        // A false state result closes the reader, whatever requestCode was.
        this.reader.finish();
      }
    }
  }
