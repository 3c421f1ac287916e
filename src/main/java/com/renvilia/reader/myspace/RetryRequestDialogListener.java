/*
 * Dialog button listener that sends cart request type 126 with no item or value when pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class RetryRequestDialogListener implements DialogInterface.OnClickListener{
    RetryRequestDialogListener(ShoppingCartDetail cartDetail){
        view = cartDetail;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        view.sendCartRequest(126, null, null);
	}

    final ShoppingCartDetail view;
}
