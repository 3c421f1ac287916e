/*
 * After a login error dialog reports its result, opens the merchant's cart detail screen with the
 * cp id and list position. This is the same step MoreItemsClickListener takes directly when the
 * network is unchanged.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import com.renvilia.reader.wlan.StateCallback;

class DetailLoginResultListener implements StateCallback {

	private final MoreItemsClickListener clickListener;

	/**
	 * @param moreItemsClickListener
	 */
	DetailLoginResultListener(MoreItemsClickListener moreItemsClickListener) {
		clickListener = moreItemsClickListener;
	}

	@Override
	public void onResult(boolean ok) {
		// A failed result leaves the user on the current screen.
		if (ok) {
			 Intent intent = new Intent();
		       intent.putExtra("cpId",clickListener.contentView.cardGroup.cpId);
		       intent.putExtra("position", clickListener.contentView.position);
		       intent.setClass(clickListener.contentView.activity, ShoppingCartDetail.class);
		       ShoppingCartView.resumed = false;
		       clickListener.contentView.activity.startActivity(intent);
		}
	}
}
