/*
 * When the pending-request progress dialog is cancelled, recomputes the owning cart view's settle
 * button state and total price.
 */
package com.renvilia.reader.myspace;

class CancelRequestListener implements DialogCancelListener
{

	final ShoppingCartContentView contentView;

	/**
	 * @param view
	 */
	CancelRequestListener(ShoppingCartContentView view)
	{
		contentView = view;
	}

	@Override
	public void cancel()
	{
		contentView.refreshPrice();
	}

}
