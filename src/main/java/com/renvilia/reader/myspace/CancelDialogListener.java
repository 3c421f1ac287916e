/*
 * Handles a dialog button press by doing nothing, so choosing it leaves the settings unchanged.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener 
{
	final SettingCustomer	settings;

	CancelDialogListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
				
	}
}
