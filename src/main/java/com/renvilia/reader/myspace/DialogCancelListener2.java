/*
 * Negative-button handler for the clear-cart dialog; it does nothing, so pressing that button only
 * closes the dialog.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
	final ShoppingCartView owner;
	DialogCancelListener2(ShoppingCartView view) {
		this.owner = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
