/*
 * Opens BoutiqueSalesDetail for the clicked item in a SalePromotionListBlock. It passes the item's
 * content id as the catalog id, its title, and the block's page and block ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.renvilia.reader.myspace.BoutiqueSalesDetail;

class BoutiqueItemClickListener implements AdapterView.OnItemClickListener         {
    BoutiqueItemClickListener(SalePromotionListBlock block)
    {
    	mBlock = block;
    }

    public void onItemClick(AdapterView adapterView, View view, int itemPosition, long id)
    {
    	try{
	    	// The item comes from the adapter currently set on the block's list view, not from the
	    	// adapterView argument. Any exception is caught and printed, and then no activity is
	    	// started.
	    	ListAdapter adapter = (ListAdapter) mBlock.listView.getAdapter();
	    	BlockItemInfo currItem = (BlockItemInfo) adapter.getItem(itemPosition);
	        String catalogId = currItem.contentId;
	        Intent intent = new Intent(mBlock.context, BoutiqueSalesDetail.class);
	        intent.putExtra("CATALOGID_TAG", catalogId);
	        intent.putExtra("BLOCKID_TAG", mBlock.eventDataBlockId);                
	        intent.putExtra("TITLE_TAG", currItem.title);
	        intent.putExtra("PAGE_ID_TAG", mBlock.eventDataPageId);
	        intent.putExtra("BLOCK_ID_TAG", mBlock.eventDataBlockId);
	        mBlock.context.startActivity(intent);
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    }

	SalePromotionListBlock mBlock;
};
