/*
 * Asks the settings screen to show its dialog with id 3 on every click.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class DialogClickListener implements View.OnClickListener
{
	final SettingCustomer settings;

	DialogClickListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.showDialog(3);
	}
}
