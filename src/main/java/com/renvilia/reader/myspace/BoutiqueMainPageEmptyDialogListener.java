/*
 * Dialog button handler with an empty body. Pressing its button changes nothing on the main page.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class BoutiqueMainPageEmptyDialogListener implements DialogInterface.OnClickListener
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageEmptyDialogListener(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
	
}
