/*
 * On a row click in a CoverNameSynopsisBlock list, looks up the BlockItemInfo at that position
 * through the list's adapter and opens its abstract screen with the content id, special area id,
 * page id and subtitle. Blocks whose catalogId equals "47", ignoring case, open
 * PhysicalBookAbstract; all others open BookAbstract. Any exception, such as a position without an
 * item, is printed and swallowed.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;
import com.renvilia.reader.txcf.bookabstract.PhysicalBookAbstract;

class CoverItemClickListener2 implements AdapterView.OnItemClickListener {
	final CoverNameSynopsisBlock owner;
	CoverItemClickListener2(CoverNameSynopsisBlock coversingerblock) {
		owner = coversingerblock;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent;
		try {
			Adapter adapter = owner.listView.getAdapter();
			// The click position is passed straight to the adapter, so positions and item indexes
			// match only while the list has no header views.
			BlockItemInfo blockitem = (BlockItemInfo) adapter.getItem(i);
			String contentId = blockitem.contentId;
			Logger.logError("CoverNameSynopsisBlock", "Content id: " + contentId);
			// A null catalogId falls through to BookAbstract.
			if (owner.catalogId != null && owner.catalogId.equalsIgnoreCase("47")) {
				intent = new Intent(owner.context, PhysicalBookAbstract.class);
				intent.putExtra("SpecialArea_ID", owner.specialAreaId);
			} else {
				intent = new Intent(owner.context, BookAbstract.class);
				intent.putExtra("SpecialArea_ID", owner.specialAreaId);
			}

			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("PAGE_ID_TAG", owner.pageId);
			intent.putExtra("BLOCK_ID_TAG", owner.subtitle);
			owner.context.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

}
