/*
 * Runs when the user cancels the cart's loading hint. It raises loadingCancelled so that
 * handleResult discards the next server result, and shows the cancel view only when the cart has
 * no items and the empty view is not on screen.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class CartLoadingCancelListener implements LoadingCancelListener {
	final ShoppingCartView owner;
	
	CartLoadingCancelListener(ShoppingCartView view) {
		this.owner = view;
	}

	@Override
	public void onLoadingCancel() {
        this.owner.loadingCancelled = true;
        if (((this.owner.cartItems != null) && (this.owner.cartItems.size() != 0)) || ((this.owner.emptyView != null) && (this.owner.emptyView.isShown())))
            return;
        this.owner.showCancelView();
    }
	
}
