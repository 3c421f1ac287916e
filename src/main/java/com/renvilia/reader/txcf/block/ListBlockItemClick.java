/*
 * Opens a book abstract page for a tapped ListBlock row, choosing the physical-book page for
 * catalog "47". It sends the item's content ID with the block's special area, page and block IDs.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

/**
 * <p>The Class ListBlockItemClick.</p>
 */
class ListBlockItemClick implements AdapterView.OnItemClickListener {
	
	/** The list block. */
	final ListBlock listBlock;

	/**
	 * Instantiates a new list block item click.
	 *
	 * @param listBlock the list block
	 */
	ListBlockItemClick(ListBlock listBlock) {
		this.listBlock = listBlock;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Any exception, such as a non-BlockItemInfo item or a list already cleared by release, is
		// printed and the tap does nothing.
		try {
			BlockItemInfo itemInfo = (BlockItemInfo) this.listBlock.listView.getAdapter()
					.getItem(position);
			String contentId = itemInfo.contentId;
			// Catalog "47" opens the physical book abstract page
			Intent intent;
			// The null check sends a block without a catalog ID to the normal page.
			if(this.listBlock.catalogId != null && this.listBlock.catalogId.equalsIgnoreCase("47")){
				intent = new Intent(this.listBlock.context, PhysicalBookAbstract.class);
				intent.putExtra("SpecialArea_ID", listBlock.specialAreaId);
			}else{
				intent = new Intent(this.listBlock.context, BookAbstract.class);
				intent.putExtra("SpecialArea_ID", listBlock.specialAreaId);
			}
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("PAGE_ID_TAG", this.listBlock.pageId);
			intent.putExtra("BLOCK_ID_TAG", this.listBlock.subtitle);
			this.listBlock.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
