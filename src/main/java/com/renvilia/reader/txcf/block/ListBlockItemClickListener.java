/*
 * Opens PapeClassifyView for a tapped row of a PapeClassifyListBlock, passing the row's key and
 * name together with the block's ids.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ListBlockItemClickListener implements AdapterView.OnItemClickListener {
	final PapeClassifyListBlock block;

	
	ListBlockItemClickListener(PapeClassifyListBlock b) {
		block = b;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {	
			// Any exception in the lookup, cast or launch is caught and printed, so the tap has no
			// effect.
			BlockItemInfo item = (BlockItemInfo) block.listView.getAdapter().getItem(arg2);	
			String bookId = item.key;
			
			//switch to PapeClassifyView activity
			Intent intent = new Intent(block.context, PapeClassifyView.class);
			// blockID carries the row key, while blockType carries the parent block's id.
			intent.putExtra("blockID", bookId); 
			intent.putExtra("blockType", block.blockId); 
			intent.putExtra("blockName", item.name); 
			intent.putExtra("CATALOGID", block.catalogId);
			intent.putExtra("PAGE_ID_TAG", block.pageId);
			intent.putExtra("BLOCK_ID_TAG", block.subtitle);
			block.context.startActivity(intent);		
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
	
		
	}

}
