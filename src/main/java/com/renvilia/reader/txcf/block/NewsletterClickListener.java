/*
 * Opens BoutiqueNewsletterDetail for one newsletter item, passing the newsletter label string and
 * the item's catalog and content ids. The context comes from the adapter's owner. The item is
 * fixed when the listener is created, so each row needs its own instance.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BoutiqueNewsletterDetail;
import com.renvilia.reader.myspace.R;

class NewsletterClickListener implements View.OnClickListener {
    final CatalogNewsletterAdapter block;
    final BlockItemInfo item;

    NewsletterClickListener(CatalogNewsletterAdapter block, final BlockItemInfo item) {
        super();
        this.block = block;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.block.owner.context, BoutiqueNewsletterDetail.class);
        intent.putExtra("BOUTIQUE_NEWS_TAG",
                this.block.owner.context.getString(R.string.newsletter));
        intent.putExtra("NEWS_CATALOGID_TAG", this.item.catalogId);
        intent.putExtra("NEWS_CONTENTID_TAG", this.item.contentId);
        this.block.owner.context.startActivity(intent);
    }
}
