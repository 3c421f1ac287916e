/*
 * Starts the OptionVersionType activity on click, using the settings screen both as the Intent's
 * context and as the caller of startActivity.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.view.View;

class OpenVersionTypeClickListener implements View.OnClickListener
{
	final SettingCustomer settings;

	OpenVersionTypeClickListener(SettingCustomer s)
	{
		settings = s;

	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(settings, OptionVersionType.class);
		settings.startActivity(intent);
	}
}
