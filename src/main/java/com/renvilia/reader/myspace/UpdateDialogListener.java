/*
 * On any press of its dialog button, calls restoreStoragePhone on the settings screen; the button
 * index is ignored.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class UpdateDialogListener implements DialogInterface.OnClickListener
{
	final SettingCustomer settings;

	UpdateDialogListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		settings.restoreStoragePhone();
	}
}
