/*
 * Positive-button handler for the clear-cart confirmation dialog: it sends request 126, which
 * sendCartRequest handles as the cart-clearing path.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CartClearConfirmListener implements DialogInterface.OnClickListener {
	final ShoppingCartView owner;
	CartClearConfirmListener(ShoppingCartView view) {
		this.owner = view;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.sendCartRequest(126);
	}
}
