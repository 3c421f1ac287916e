/*
 * Dialog button listener with an empty body, so pressing the button only closes the dialog and
 * sends nothing.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener{

    NoOpDialogClickListener(ShoppingCartDetail shoppingcart_detail1){
        view = shoppingcart_detail1;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {}

    final ShoppingCartDetail view;
}
