/*
 * Dialog button handler with an empty body, for a button that needs no action beyond the dialog's
 * own handling.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{

    final PaperBookPrice price;

    EmptyDialogClickListener( PaperBookPrice price )
    {
	super();
	this.price = price;
    }

    @Override
    public void onClick ( DialogInterface arg0 , int arg1 )
    {
	// nothing to do
    }

}
