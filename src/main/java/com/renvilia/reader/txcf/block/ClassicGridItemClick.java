/*
 * Opens a book abstract page for a tapped row of ClassicGridAdapter. It reads the item at the
 * position captured when the row was built, and takes the IDs from the adapter's owning ListBlock.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class ClassicGridItemClick implements View.OnClickListener {
	final ClassicGridAdapter owner;
	final int position;
	ClassicGridItemClick(ClassicGridAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		BlockItemInfo bii = (BlockItemInfo) owner.items.get(position);
		String contentId = bii.contentId;
		
		// Catalog "47" opens the physical book abstract page
		Intent intent;
		// The null check keeps a block without a catalog ID on the normal page. Both branches send
		// the same special area ID.
		if(owner.owner.catalogId != null && owner.owner.catalogId.equalsIgnoreCase("47")){
			intent = new Intent(owner.owner.context, PhysicalBookAbstract.class);
			intent.putExtra("SpecialArea_ID", owner.owner.specialAreaId);
		}else{
			intent = new Intent(owner.owner.context, BookAbstract.class);
			intent.putExtra("SpecialArea_ID", owner.owner.specialAreaId);
		}
		intent.putExtra("CONTENT_ID_TAG", contentId);
		intent.putExtra("PAGE_ID_TAG", owner.owner.pageId);
		intent.putExtra("BLOCK_ID_TAG", owner.owner.subtitle);
		owner.owner.context.startActivity(intent);
		
	}
}
