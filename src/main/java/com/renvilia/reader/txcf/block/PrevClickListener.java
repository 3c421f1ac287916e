/*
 * Handles a tap on NewsletterDetailBlock's previous-entry link. When the shown entry has a last
 * id, it lets the open BoutiqueNewsletterDetail screen prepare for a reload. It then sends an
 * uncached request for that entry, using a news URL built from the block's catalog id, tagged for
 * the newsletter detail screen. With no last id the tap is ignored.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.BoutiqueNewsletterDetail;

/**
 * <p>Description: 新书速递详细上章点击事件</p>
 */
class PrevClickListener implements android.view.View.OnClickListener
{
	final NewsletterDetailBlock owner;
	PrevClickListener(NewsletterDetailBlock owner)
    {
        this.owner = owner;
    }

	public void onClick(View v)
	{
		if (owner.newsletter.getLastNewsId() == null)
		{
			return;
		}
		
		// When no detail screen instance exists, the request is still sent.
		if (BoutiqueNewsletterDetail.getInstance() != null)
		{
			BoutiqueNewsletterDetail.getInstance()
					.beforeReload();
		}
		
		CM_Utility.sendRequestNoCache(31,
				ApiRequestBuilder.getInstance().buildNewsUrl(
						owner.catalogId,
						owner.newsletter.getLastNewsId()),
						ScreenType.BOUTIQUE_NEWSLETTER_DETAIL);
	}
}
