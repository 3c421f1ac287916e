package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;

/**
 * Opens the unsubscribe confirmation for the row's catalog.
 */
class UnsubscribeClickListener2 implements View.OnClickListener {

	final SubscriptionAdapter adapter;
	private final int position;

	UnsubscribeClickListener2(SubscriptionAdapter a, int position) {
		this.adapter = a;
		this.position = position;
	}

	public void onClick(View v) {
		BlockItemInfo item = (BlockItemInfo) adapter.activity2.subscriptionAdapter.getItem(position);
		adapter.activity2.extraText = item.catalogId;
		// The dialog is skipped while a hint view is shown or when the item has no catalog ID.
		if ((adapter.activity2.hintView == null || !adapter.activity2.hintView.isShown())&&(adapter.activity2.extraText != null)) {
			adapter.activity2.showUnsubscribeDialog();
		}
	
	}
}
