/*
 * On any press of its dialog button, asks the settings screen to show its dialog with id 6.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class ShowSixthDialogListener implements DialogInterface.OnClickListener 
{
	final SettingCustomer	settings;

	ShowSixthDialogListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		settings.showDialog(6);
	}
}
