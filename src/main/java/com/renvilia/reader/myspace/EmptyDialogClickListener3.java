/*
 * Positive-button handler for the authorization dialog; it does nothing itself.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyDialogClickListener3 implements android.content.DialogInterface.OnClickListener
{

	final ShoppingCartContentView contentView;

	/**
	 * @param shoppingCartContentView
	 */
	EmptyDialogClickListener3(ShoppingCartContentView shoppingCartContentView)
	{
		contentView = shoppingCartContentView;
	}

	/**
	 * The AlertDialog button still closes the dialog after this returns.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}

}
