/*
 * Reacts to a boolean result for the physical book abstract activity, keyed by the request code it
 * was built with. On success, 102 reloads the abstract, 103 sends a content-id request on a mobile
 * network while showing the cart progress message, and 113 sends a request for the purchase
 * block's selected id. On failure only 102 acts, by closing a page-cached activity.
 */
package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.wlan.StateCallback;

class PhysicalBookResultCallback implements StateCallback {

    final PhysicalBookAbstract activity;

    final int requestCode;

    PhysicalBookResultCallback(PhysicalBookAbstract activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            if (requestCode == 102) {
                activity.requestBookAbstract(false);
            } else if (requestCode == 103) {
                // On a non-mobile network the 103 request is not sent from here.
                if (CM_Utility.isMobileNetwork()) {
                    // cartBlock may be null, in which case the request is sent without showing
                    // progress.
                    if(activity.cartBlock != null) {
                        activity.cartBlock.showProgress(activity.context
                                .getString(R.string.paperbookprice_addtocarting));
                    }
                    CM_Utility
                            .sendRequestNoCache(
                                    103,
                                    ApiRequestBuilder
                                            .getInstance()
                                            .buildContentIdUrl(
                                                    activity.bookInfo
                                                            .getContentId()),
                                    ScreenType.PHYSICAL_BOOK_ABSTRACT);
                }
            } else if (requestCode == 113) {
                CM_Utility.sendRequestNoCache(113,
                        ApiRequestBuilder.getInstance().buildCpUrl2(
                                        activity.purchaseBlock.getSelectedId()),
                        ScreenType.PHYSICAL_BOOK_ABSTRACT);
            }
        } else {
            if (requestCode == 102) {
                // A cached page is finished when the 102 result fails; otherwise the activity
                // stays open.
                if (activity.isPageCache) {
                    activity.finish();
                }
            }
        }
    }
}
