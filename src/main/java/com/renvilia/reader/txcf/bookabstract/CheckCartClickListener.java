/*
 * Pops the activity stack through ScreenManager.popAllActivityExceptOne, then starts MainScreen
 * with string extras for a channel key and the shopping-cart bottom tab.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.Intent;
import android.view.View;

import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.mainscreen.MainScreen;

class CheckCartClickListener implements View.OnClickListener {
	final PhysicalBookAbstract2 page;

	CheckCartClickListener(PhysicalBookAbstract2 page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		ScreenManager.popAllActivityExceptOne();
		Intent i = new Intent(page.context, MainScreen.class);
		// REORDER_TO_FRONT brings an existing MainScreen instance forward instead of stacking a
		// new one.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("CHANNEL_TAG_KEY", "47");
		i.putExtra("BOTTOM_TAB_TAG_KEY",
				"TAB_TAG_SHOPPINGCART");
		page.context.startActivity(i);
	}
}
