/*
 * Jumps the newsletter list to its first page. It resets pageIndex to 1, sends an uncached request
 * for the newsletter's product and block with start -1 and the screen's page size, then shows the
 * loading indicator.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NewsletterFirstPageListener implements View.OnClickListener
{
    final BoutiqueNewsletterMore newsletter;

    NewsletterFirstPageListener(BoutiqueNewsletterMore activity)
    {
        newsletter = activity;
    }

    @Override
    public void onClick(View v)
    {
        newsletter.pageIndex = 1;
        CM_Utility.sendRequestNoCache(
                19,
                ApiRequestBuilder.getInstance().buildReferBlockUrl(newsletter.productId,
                        newsletter.blockId, -1, newsletter.pageSize),
                        ScreenType.BOUTIQUE_NEWS_MORE);
        newsletter.loader.showLoading();
    }
}
