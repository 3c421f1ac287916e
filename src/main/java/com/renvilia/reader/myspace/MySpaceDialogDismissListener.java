/*
 * Dialog button listener whose onClick takes no action, so pressing that button changes no
 * MessageView state.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class MySpaceDialogDismissListener implements DialogInterface.OnClickListener 
{
	final MessageView activity;
	
	MySpaceDialogDismissListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
