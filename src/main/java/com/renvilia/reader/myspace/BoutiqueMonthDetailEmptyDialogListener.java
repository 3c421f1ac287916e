/*
 * Dialog button handler with an empty body. Pressing its button leaves the detail screen and its
 * state unchanged.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class BoutiqueMonthDetailEmptyDialogListener implements DialogInterface.OnClickListener
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailEmptyDialogListener(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
	
}
