/*
 * Dialog button listener for the reserved-update screen whose onClick does nothing, so that button
 * sends no request.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class MySpaceReservedUpdateDialogNoOpListener implements DialogInterface.OnClickListener 
{
	final MySpaceMessageReservedUpdate activity;
	
	MySpaceReservedUpdateDialogNoOpListener(MySpaceMessageReservedUpdate a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
