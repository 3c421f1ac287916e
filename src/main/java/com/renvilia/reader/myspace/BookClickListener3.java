package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

/**
 * Opens the book abstract for the clicked row's content.
 */
class BookClickListener3 implements View.OnClickListener {

	final SubscriptionAdapter adapter;

	BookClickListener3(SubscriptionAdapter a, int position) {
		this.adapter = a;
		this.position = position;
	}

	private final int position;

	public void onClick(View v) {
		BlockItemInfo item = (BlockItemInfo) adapter.activity2.subscriptionAdapter.getItem(position);
		// The content ID is stored before the check; a null ID leaves the click without effect.
		adapter.activity2.pendingCode = item.contentId;
		if (!(position < 0 || adapter.activity2.pendingCode == null)) {
			final Intent intent = new Intent(adapter.activity2.activity, BookAbstract.class);
			// "-14" marks the special area this page is opened from.
			intent.putExtra("SpecialArea_ID", "-14");
			intent.putExtra("CONTENT_ID_TAG", adapter.activity2.pendingCode);
			intent.putExtra("PAGE_ID_TAG", adapter.activity2.pageId);
			intent.putExtra("BLOCK_ID_TAG", adapter.activity2.blockId);

			adapter.activity2.activity.startActivity(intent);
		}
	}

}
