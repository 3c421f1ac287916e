/*
 * Second dialog button listener with an empty body; a press closes the dialog without any request
 * or state change.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NoOpDialogClickListenerTwo implements DialogInterface.OnClickListener{

    NoOpDialogClickListenerTwo(ShoppingCartDetail shoppingcart_detail1){
        view = shoppingcart_detail1;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {}

    final ShoppingCartDetail view;	
}
