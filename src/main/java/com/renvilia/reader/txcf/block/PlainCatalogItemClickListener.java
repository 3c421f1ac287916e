/*
 * Opens a book abstract screen for the item at a fixed position in a PlainCatalogAdapter's list.
 * It reads the catalog key, page, subtitle and special area ids from the adapter's
 * CatalogListBlock2.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class PlainCatalogItemClickListener implements View.OnClickListener {
	
	final PlainCatalogAdapter owner;
	final int position;
    PlainCatalogItemClickListener(PlainCatalogAdapter parent,int pos)
    {
    	owner = parent;
    	position = pos;
    }
	/**
	 * The item is looked up at click time, so the stored position indexes whatever items holds
	 * then.
	 */
	@Override
	public void onClick(View v) {
		// 获取项对象
		String contentID = ((BlockItemInfo) owner.items.get(position)).contentId;
		// 进入内容摘要界面
		Intent intent;
		// owner.owner is the CatalogListBlock2. A catalogKey of "47" selects PhysicalBookAbstract;
		// anything else, including null, selects BookAbstract.
		if (owner.owner.catalogKey != null
				&& owner.owner.catalogKey.equalsIgnoreCase("47")) {
			intent = new Intent(owner.owner.context,
					PhysicalBookAbstract.class);
			intent.putExtra("SpecialArea_ID", owner.owner.specialAreaId);
		} else {
			intent = new Intent(
					owner.owner.context, BookAbstract.class);
			intent.putExtra("SpecialArea_ID", owner.owner.specialAreaId);
		}
		intent.putExtra("CONTENT_ID_TAG", contentID);
		intent.putExtra("PAGE_ID_TAG", owner.owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", owner.owner.subtitle);
		owner.owner.context
				.startActivity(intent);
		
		
	}

}
