/*
 * Handles the outcome of a state check for the ChapterProductInfo screen. On success it requests
 * chapter product info; on failure it closes the screen with result 3.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class ProductInfoCallback implements StateCallback
{
    final ChapterProductInfo productInfo;

    ProductInfoCallback(ChapterProductInfo info) {
        super();
        this.productInfo = info;
    }

    @Override  // com.renvilia.reader.wlan.StateCallback
    public void onResult(boolean succ) {
        if (succ)
        {
            // A missing chapterId is sent as "-1" in the chapter URL, so the request still goes
            // out with only the content id.
            if (productInfo.chapterId == null) {
                CM_Utility.sendRequestNoCache(50, ApiRequestBuilder.getInstance().buildChapterUrl2(this.productInfo.contentId, "-1"), ScreenType.CHAPTER_PRODUCTINFO);
            }
            else {
                CM_Utility.sendRequestNoCache(50, ApiRequestBuilder.getInstance().buildChapterUrl2(this.productInfo.contentId, this.productInfo.chapterId), ScreenType.CHAPTER_PRODUCTINFO);
            }
        }
        else
        {
            this.productInfo.setResult(3);
            this.productInfo.finish();
        }
    }
}
