/*
 * Attached by showLoadingDialog to the blocking progress dialog. Back closes that dialog through
 * dismissDialog, which also clears the stored reference, and closes the request dialog if it is
 * showing.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements android.content.DialogInterface.OnKeyListener
{

	final ShoppingCartContentView contentView;

	/**
	 * @param shoppingCartContentView
	 */
	ProgressDialogKeyListener(ShoppingCartContentView shoppingCartContentView)
	{
		contentView = shoppingCartContentView;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) 
		{
			contentView.dismissDialog();
			if (contentView.requestDialog != null && contentView.requestDialog.isShowing()) {
				contentView.requestDialog.dismiss();
			}
		}
		
		// False keeps the key unconsumed for the dialog's default handling.
		return false;
	}

}
