/*
 * Handles a dialog button click by doing nothing, so any closing is left to the dialog itself.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CancelDialogListener4 implements DialogInterface.OnClickListener 
{
	final BookMarkView owner;
	
	CancelDialogListener4(BookMarkView owner)
	{
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)  
	{
	}
}
