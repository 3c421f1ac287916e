/*
 * Opens the MnAbstract screen for a tapped NameListView row and passes that row's contentId as
 * CONTENT_ID_TAG.
 */
package com.renvilia.reader.txcf.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.txcf.bookabstract.MnAbstract;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final NameListView owner;

	ItemClickListener(NameListView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception here, such as an item that is not a BlockItemInfo, is printed and the
		// click does nothing.
		try {
			Intent intent = new Intent(this.owner.context, MnAbstract.class);
			intent.putExtra("CONTENT_ID_TAG", ((BlockItemInfo) this.owner.listView.getAdapter().getItem(position)).contentId);
			this.owner.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
