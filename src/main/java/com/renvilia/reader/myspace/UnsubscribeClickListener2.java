/*
 * Stores the tapped row's catalog ID in extraText, which SubscribeDialogClickListener later sends.
 * The unsubscribe dialog opens only when no hint view is showing and that ID is non-null.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class UnsubscribeClickListener2 implements View.OnClickListener {

	final SubscriptionAdapter adapter;
	private final int position;

	UnsubscribeClickListener2(SubscriptionAdapter a, int position) {
		this.adapter = a;
		this.position = position;
	}

	public void onClick(View v) {
		BlockItemInfo item = (BlockItemInfo) adapter.subscriptionView.subscriptionAdapter.getItem(position);
		adapter.subscriptionView.extraText = item.catalogId;
		if ((adapter.subscriptionView.hintView == null || !adapter.subscriptionView.hintView.isShown())&&(adapter.subscriptionView.extraText != null)) {
			adapter.subscriptionView.showUnsubscribeDialog();
		}
	
	}
}
