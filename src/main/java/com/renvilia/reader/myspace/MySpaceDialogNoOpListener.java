/*
 * Dialog button listener with an empty onClick; pressing its button leaves every MessageView field
 * unchanged.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class MySpaceDialogNoOpListener implements DialogInterface.OnClickListener 
{
	final MessageView activity;
	
	MySpaceDialogNoOpListener(MessageView a)
	{
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
