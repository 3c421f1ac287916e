/*
 * Handles a row's unsubscribe button. Unless a confirmation is already showing, it records the
 * catalog id at the captured position and opens the confirmation dialog.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class UnsubscribeClickListener implements View.OnClickListener {
	final MonthlyPayAdapter adapter;
	final int position;

	UnsubscribeClickListener(MonthlyPayAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.owner.alertView == null
				|| !adapter.owner.alertView.isShown()) {
			adapter.owner.selectedCatalogId = ((BlockItemInfo) (adapter.items
					.get(position))).catalogId;
			adapter.owner.showUnsubscribeDialog();
		}
	}
}
