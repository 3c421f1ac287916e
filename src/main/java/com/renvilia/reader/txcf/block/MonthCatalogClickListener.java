/*
 * Opens BoutiqueSalesDetail for the item at a fixed position in a MonthCatalogAdapter. It passes
 * the item's content id as the catalog id, its title, and the owning block's page and block ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.BoutiqueSalesDetail;

class MonthCatalogClickListener implements View.OnClickListener         {
    MonthCatalogClickListener(MonthCatalogAdapter adapter, int position)
    {
        ma = adapter;
        itemPosition = position;
    }

    public void onClick(View v) {
    	// The item is fetched at click time, so the position must still be valid in the adapter's
    	// list at that moment.
    	BlockItemInfo s  = (BlockItemInfo)ma.items.get(itemPosition);
        String catalogId = s.contentId;
        Intent intent = new Intent(ma.mBlock.context, BoutiqueSalesDetail.class);
        intent.putExtra("CATALOGID_TAG", catalogId);
        intent.putExtra("BLOCKID_TAG", ma.mBlock.eventDataBlockId);                
        intent.putExtra("TITLE_TAG", s.title);
        intent.putExtra("PAGE_ID_TAG", ma.mBlock.eventDataPageId);
        intent.putExtra("BLOCK_ID_TAG", ma.mBlock.eventDataBlockId);
        ma.mBlock.context.startActivity(intent);
    }
    final MonthCatalogAdapter ma;
	final int itemPosition;
}
