/*
 * Requests the page after pageIndex, then advances pageIndex. The start is computed before the
 * increment, so with pageSize 10 on page 2 the request starts at item 21 and pageIndex becomes 3.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NewsletterNextPageListener implements View.OnClickListener
{
    final BoutiqueNewsletterMore newsletter;

    NewsletterNextPageListener(BoutiqueNewsletterMore activity)
    {
        newsletter = activity;
    }

    @Override
    public void onClick(View v)
    {
        CM_Utility.sendRequestNoCache(
                19,
                ApiRequestBuilder.getInstance().buildReferBlockUrl(newsletter.productId,
                        newsletter.blockId, newsletter.pageSize * newsletter.pageIndex + 1,
                        newsletter.pageSize),
                        ScreenType.BOUTIQUE_NEWS_MORE);
        newsletter.loader.showLoading();
        newsletter.pageIndex += 1;
    }
}
