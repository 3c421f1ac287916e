/*
 * Closes this cart view's blocking dialog and its pending-request progress dialog when Back
 * reaches an alert dialog, so no progress indicator outlives it.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AlertDialogKeyListener  implements android.content.DialogInterface.OnKeyListener{

	final ShoppingCartContentView contentView;

	/**
	 * @param shoppingCartContentView
	 */
	AlertDialogKeyListener(ShoppingCartContentView shoppingCartContentView) {
		contentView = shoppingCartContentView;
	}
	
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				contentView.dismissDialog();
				if (contentView.requestDialog != null && contentView.requestDialog.isShowing()){
					contentView.requestDialog.dismiss();
				}
			}

		// Returning false leaves the key unconsumed, so the dialog still runs its own Back
		// handling.
		return false;
	}

}
