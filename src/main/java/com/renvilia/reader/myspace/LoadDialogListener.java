package com.renvilia.reader.myspace;

import android.view.View;

/**
 * Sets the info on reserveDialogView before showing dialog 1, so the dialog opens with
 * pendingInfo.
 */
class LoadDialogListener implements View.OnClickListener
{
	final SettingCustomer settings;

	LoadDialogListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog builds the font size view the first time it is shown.
		settings.showDialog(1);
		settings.reserveDialogView.setProgress(settings.fontSize);
	}
}
