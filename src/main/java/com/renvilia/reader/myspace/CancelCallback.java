/*
 * When a dialog is cancelled, closes the detail screen if there is no cart or the cart is empty.
 * It always marks a request as pending.
 */
package com.renvilia.reader.myspace;

class CancelCallback implements DialogCancelListener {
	CancelCallback(ShoppingCartDetail cartDetail) {
		view = cartDetail;
	}

	@Override
	public void cancel() {
        if (view.currentCart == null || view.cartEmpty) {
            ShoppingCartView.skipResumeRefresh = true;
            ShoppingCartDetail.instance.finish();
        }
        // This is set on both paths, including after finish().
        view.requestPending = true;
	}

	final ShoppingCartDetail view;
}
