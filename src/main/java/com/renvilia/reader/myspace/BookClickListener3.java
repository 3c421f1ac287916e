/*
 * Opens the book abstract screen when a subscription row is tapped, passing the row's content ID
 * together with the view's page and block IDs.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;
import com.renvilia.reader.txcf.bookabstract.BookAbstract;

class BookClickListener3 implements View.OnClickListener {

	final SubscriptionAdapter adapter;

	BookClickListener3(SubscriptionAdapter a, int position) {
		this.adapter = a;
		this.position = position;
	}

	private final int position;

	public void onClick(View v) {
		BlockItemInfo item = (BlockItemInfo) adapter.subscriptionView.subscriptionAdapter.getItem(position);
		adapter.subscriptionView.pendingCode = item.contentId;
		// Navigation only happens for a non-negative position and a non-null contentId, and
		// pendingCode keeps the last tapped content ID on the view.
		if (!(position < 0 || adapter.subscriptionView.pendingCode == null)) {
			final Intent intent = new Intent(adapter.subscriptionView.activity, BookAbstract.class);
			intent.putExtra("SpecialArea_ID", "-14");
			intent.putExtra("CONTENT_ID_TAG", adapter.subscriptionView.pendingCode);
			intent.putExtra("PAGE_ID_TAG", adapter.subscriptionView.pageId);
			intent.putExtra("BLOCK_ID_TAG", adapter.subscriptionView.blockId);

			adapter.subscriptionView.activity.startActivity(intent);
		}
	}

}
