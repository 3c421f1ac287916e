/*
 * Login callback for the ChapterProductInfo screen. When run, it checks connectivity and then
 * requests product info by one of two routes. Cancelling the login closes the screen with result
 * 3.
 */
package com.renvilia.reader.myspace;

import android.widget.Toast;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.wlan.WlanAuthManager;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class TurnUserAgentTask extends LoginCallback
    {
    final ChapterProductInfo productInfo;

    TurnUserAgentTask(ChapterProductInfo info) {
        super();
        this.productInfo = info;
        }

    @Override  // com.renvilia.reader.txcf.login.LoginCallback
    public void execute() {
        NLog.debug("ChapterProductInfo", "mTurnUserAgent");
        // With no network the activity is closed with result 3 and no request is issued.
        if(!NetworkUtil.isNetworkAvailable(this.productInfo))
        {
            Toast.makeText(productInfo, CM_Utility.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            this.productInfo.setResult(3);
            this.productInfo.finish();
            return;
        }
        // With a proxy available, the chapter product info request is sent directly, using "-1"
        // when chapterId is null. Otherwise the screen's own requestContentProductInfo is asked to
        // fetch the content product info.
        if (WlanAuthManager.isProxyAvailable())
        {
            if(this.productInfo.chapterId == null)
                CM_Utility.sendRequestNoCache(50, ApiRequestBuilder.getInstance().buildChapterUrl2(this.productInfo.contentId, "-1"), ScreenType.CHAPTER_PRODUCTINFO);
            else
                CM_Utility.sendRequestNoCache(50, ApiRequestBuilder.getInstance().buildChapterUrl2(this.productInfo.contentId, this.productInfo.chapterId), ScreenType.CHAPTER_PRODUCTINFO);
        }
        else
        {
            this.productInfo.requestContentProductInfo("requestIsGetContentProductInfo");
        }
    }

    @Override  // com.renvilia.reader.txcf.login.LoginCallback
    public void onCancel() {
        this.productInfo.setResult(3);
        this.productInfo.finish();
    }
}
