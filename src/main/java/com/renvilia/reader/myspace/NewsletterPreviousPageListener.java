/*
 * Steps pageIndex back first and then requests that page, the reverse order of the next-page
 * listener. Going back from page 3 with pageSize 10 sets pageIndex to 2 and starts the request at
 * 10 × 1 + 1 = 11.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class NewsletterPreviousPageListener implements View.OnClickListener
{
    final BoutiqueNewsletterMore newsletter;

    NewsletterPreviousPageListener(BoutiqueNewsletterMore activity)
    {
        newsletter = activity;
    }

    @Override
    public void onClick(View v)
    {
        newsletter.pageIndex -= 1;
        CM_Utility.sendRequestNoCache(
                19,
                ApiRequestBuilder.getInstance().buildReferBlockUrl(newsletter.productId,
                        newsletter.blockId, newsletter.pageSize * (newsletter.pageIndex - 1) + 1,
                        newsletter.pageSize),
                        ScreenType.BOUTIQUE_NEWS_MORE);
        newsletter.loader.showLoading();
    }
}
