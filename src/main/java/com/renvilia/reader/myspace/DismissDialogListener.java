/*
 * Dialog button listener whose click handler is empty, so pressing the button triggers no further
 * work.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final BookMarkView owner;
	
	DismissDialogListener(BookMarkView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)  {
	}
}
