/*
 * Opens the monthly package detail screen when a subscription row's cover is tapped, passing the
 * row's catalog ID, a label string and the view's block ID as extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class BlockCatalogClickListener implements View.OnClickListener {

	final SubscriptionAdapter adapter;
	private final int position;

	BlockCatalogClickListener(SubscriptionAdapter a, int position) {
		this.adapter = a;
		this.position = position;
	}

	public void onClick(View v) {
		// The item is looked up by the position captured when the row was bound, and its catalogId
		// goes into the shared extraText field, which other listeners also write and read.
		BlockItemInfo item = (BlockItemInfo) adapter.subscriptionView.subscriptionAdapter.getItem(position);
		adapter.subscriptionView.extraText = item.catalogId;

		Intent intent = null;

		intent = new Intent(adapter.subscriptionView.activity, BoutiqueMonthDetail_New.class);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", adapter.subscriptionView.activity.getString(R.string.magazine_pay_month));
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", adapter.subscriptionView.extraText);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", adapter.subscriptionView.blockId);
		intent.putExtra("CATALOGID", adapter.subscriptionView.extraText);
		adapter.subscriptionView.activity.startActivity(intent);

	}
}
