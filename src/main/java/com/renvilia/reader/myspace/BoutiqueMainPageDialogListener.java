/*
 * Dialog button handler that calls the main page's openBSView for any button press, without
 * looking at which button was pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class BoutiqueMainPageDialogListener implements DialogInterface.OnClickListener
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageDialogListener(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Paying goes on in the subscription screen.
		activity.openBSView();
	}
	
}
