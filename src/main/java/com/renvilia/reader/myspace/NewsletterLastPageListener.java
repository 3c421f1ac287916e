/*
 * Requests the last page of the newsletter list and records it as the current page. Start indexes
 * are 1-based, so with pageSize 10 and pageCount 5 the request starts at 10 × 4 + 1 = 41.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NewsletterLastPageListener implements View.OnClickListener
{
    final BoutiqueNewsletterMore newsletter;

    NewsletterLastPageListener(BoutiqueNewsletterMore activity)
    {
        newsletter = activity;
    }

    @Override
    public void onClick(View v)
    {
        CM_Utility.sendRequestNoCache(
                19,
                ApiRequestBuilder.getInstance().buildReferBlockUrl(newsletter.productId,
                        newsletter.blockId, newsletter.pageSize * (newsletter.pageCount - 1) + 1,
                        newsletter.pageSize),
                        ScreenType.BOUTIQUE_NEWS_MORE);
        newsletter.loader.showLoading();
        newsletter.pageIndex = newsletter.pageCount;
    }
}
