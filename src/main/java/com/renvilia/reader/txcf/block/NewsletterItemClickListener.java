/*
 * Opens BoutiqueNewsletterMore for one newsletter item, passing its catalogId and title plus the
 * owning block's subtitle as content id; owner.owner is the CatalogNewsletterBlock reached through
 * the adapter.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BoutiqueNewsletterMore;

/**
 * 栏目精品List项目栏目名点击监听器
 */
class NewsletterItemClickListener implements View.OnClickListener
{
    final CatalogNewsletterAdapter owner;
	final BlockItemInfo item;

	NewsletterItemClickListener(CatalogNewsletterAdapter ownerAdapter, BlockItemInfo pData)
    {
	    owner = ownerAdapter;
	    item = pData;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(owner.owner.context, BoutiqueNewsletterMore.class);
        intent.putExtra("CATALOG_ID_TAG", item.catalogId);
        intent.putExtra("CONTENT_ID_TAG", owner.owner.subtitle);
        intent.putExtra("TITLE_TAG", item.title);
        owner.owner.context.startActivity(intent);
    }
}
