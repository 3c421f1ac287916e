/*
 * Handles the dialog's button press with an empty body, so pressing it changes no setting or
 * state.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class NeutralDialogListener implements DialogInterface.OnClickListener
{
	final SettingCustomer settings;

	NeutralDialogListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
