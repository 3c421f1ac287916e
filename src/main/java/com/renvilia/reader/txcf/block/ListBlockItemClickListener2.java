/*
 * Opens the physical book detail screen for a tapped shopping row, using the content id from the
 * adapter's BlockItemInfo at that position. The catalog id match ignores case. Any exception,
 * including a failed cast, is swallowed without a log.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class ListBlockItemClickListener2 implements AdapterView.OnItemClickListener {

	final   ListBlock3 block;

	ListBlockItemClickListener2(ListBlock3 block) {
		this.block = block;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		try {
			// getItem reads the items list directly, so the position must be a real item index.
			final BlockItemInfo item = (BlockItemInfo) block.listView.getAdapter()
					.getItem(position);
			final String contentId = item.contentId;
			Intent intent = null;
			// only catalog "47" opens a detail page; otherwise the null intent ends in the catch
			if(block.catalogId != null && block.catalogId.equalsIgnoreCase("47")){
				intent = new Intent(block.context, PhysicalBookAbstract.class);
				intent.putExtra("SpecialArea_ID", block.specialAreaId);
			}
				
			intent.putExtra("CONTENT_ID_TAG", contentId);
		
			intent.putExtra("PAGE_ID_TAG", block.pageId);
			intent.putExtra("BLOCK_ID_TAG", block.subtitle);
				block.context.startActivity(intent);
		} catch (Exception e) {

		}
	}
}
