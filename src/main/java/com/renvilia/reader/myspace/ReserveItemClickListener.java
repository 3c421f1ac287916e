/*
 * Handles taps on the reserve list. A tap just past the last loaded row, while the server holds
 * more, requests the next page. Any other tap remembers the book's id and opens its abstract
 * screen.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class ReserveItemClickListener implements AdapterView.OnItemClickListener {
	final MySpaceReserveView owner;

	ReserveItemClickListener(MySpaceReserveView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A position equal to the row count is the row after the data, e.g. position 20 with 20
		// loaded of 35 total.
		if (position == owner.items.size()
				&& owner.items.size() < owner.totalCount) {
			if (owner.loadingMore) {
				return;
			}

			owner.loadingMore = true;
			owner.refreshing = false;
			owner.pageIndex++;
			owner.requesting = false;
			owner.sendRequest();
			return;
		}

		owner.selectedContentId = ((ReserveItem) owner.items.get(position)).id;
		Intent abstractIntent = new Intent(owner.mParent, BookAbstract.class);
		abstractIntent.putExtra("SpecialArea_ID", "-21");
		abstractIntent.putExtra("CONTENT_ID_TAG", owner.selectedContentId);
		abstractIntent.putExtra("PAGE_ID_TAG", owner.defaultPageId);
		abstractIntent.putExtra("BLOCK_ID_TAG", owner.defaultBlockId);

		owner.mParent.startActivity(abstractIntent);
	}
}
