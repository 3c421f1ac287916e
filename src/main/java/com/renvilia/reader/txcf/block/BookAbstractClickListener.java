/*
 * Handles a click on one row of a RankNumberedAdapter: it reads that row's content id from the
 * adapter's item list and starts a detail activity on the block's context. The content id, page id
 * and special area id go along as extras, with the block's subtitle passed under the block id key.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class BookAbstractClickListener implements View.OnClickListener         {
    BookAbstractClickListener(RankNumberedAdapter rankNumberedAdapter, int position)
    {
        adapter = rankNumberedAdapter;
        itemPosition = position;
    }

    @Override
    public void onClick(View v) {
        // The item is read at click time using the stored position, so it reflects the adapter's
        // list as it is then, not as it was when the listener was made.
        String contentID =((BlockItemInfo)adapter.items.get(itemPosition)).contentId;
        Intent intent = null;
        // A kind of 47 routes to the physical-book detail screen; every other type goes to
        // BookAbstract. Both get the special area id.
        if(adapter.listBlock.kind==47){
            intent = new Intent(adapter.listBlock.context, PhysicalBookAbstract.class);
            intent.putExtra("SpecialArea_ID", adapter.listBlock.specialAreaId);
        }else{
            intent = new Intent(adapter.listBlock.context, BookAbstract.class);
            intent.putExtra("SpecialArea_ID", adapter.listBlock.specialAreaId);
        }

        intent.putExtra("CONTENT_ID_TAG", contentID);
        intent.putExtra("PAGE_ID_TAG", adapter.listBlock.pageId);
        intent.putExtra("BLOCK_ID_TAG", adapter.listBlock.subtitle);
        adapter.listBlock.context.startActivity(intent);
    }
    final RankNumberedAdapter adapter;
    final int itemPosition;
}
