/*
 * Opens the monthly detail screen for a tapped subscription row, passing that row's name, catalog
 * id and parent catalog id as extras.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvilia.reader.txcf.block.BlockItemInfo;

class MonthlyItemClickListener implements AdapterView.OnItemClickListener {
	final MonthlyPayView owner;

	MonthlyItemClickListener(MonthlyPayView view) {
		owner = view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// isOffline returns true when requests may be sent, so a false result shows the
		// request-error toast and nothing opens.
		if (!owner.isOffline(owner.mParent)) {
			Toast.makeText(
							owner.mParent,
							owner.mParent
									.getString(R.string.sendRequest_Error),
							Toast.LENGTH_SHORT).show();
			return;
		}
		if (owner.adapter == null)
			return;
		if (owner.adapter.items == null
				|| owner.adapter.items.size() < 0)
			return;
		// position indexes the same list the adapter displays, so the tapped row maps straight to
		// its item.
		BlockItemInfo blockInfo = (BlockItemInfo) owner.adapter.items
				.get(position);
		Intent intent = new Intent(owner.mParent,
				BoutiqueMonthDetail_New.class);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG",
				blockInfo.name);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG",
				blockInfo.catalogId);
		intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG",
				blockInfo.parentCatalogId);
		intent.putExtra("CHANGE_TITLE", false);
		owner.mParent.startActivity(intent);
	}
}
