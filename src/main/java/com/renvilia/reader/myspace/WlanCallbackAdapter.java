/*
 * Runs after a WLAN state check. Only when the check succeeded and the stored type is 33 does it
 * show the download manager's progress dialog. It then sends an uncached version request, built
 * from the manager's contentId and chapterId, under DOWNLOADINGNEWTEST. Any other case does
 * nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class WlanCallbackAdapter
    implements StateCallback
{
    final BookDownloadManager owner;
    final int type;

    WlanCallbackAdapter(BookDownloadManager downloadManager, int i)
    {
        super();
        owner = downloadManager;
        type = i;
    }

    public void onResult(boolean success)
    {
        if(success && type == 33)
        {
            owner.showProgressDialog();
            CM_Utility.sendRequestNoCache(33, ApiRequestBuilder.getInstance().buildVersionUrl(null, owner.contentId, owner.chapterId), ScreenType.DOWNLOADINGNEWTEST);
        }
    }
}
