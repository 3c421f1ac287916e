/*
 * Turns the selected spinner position into a screen-off timeout, stores it on the settings screen,
 * saves it and then applies it through SettingCustomer.setScreenOffTime2.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.AdapterView;

import com.renvilia.reader.data.ReaderPreferences2;

class RefreshIntervalListener implements AdapterView.OnItemSelectedListener
{
	final SettingCustomer settings;

	RefreshIntervalListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{

		// Positions 1 to 5 give 15000, 30000, 60000, 120000 and 600000, and position 0 uses
		// Integer.MAX_VALUE. Any other position keeps the previous value.
		switch (position)
		{
			case 0:
			{
				settings.screenOffTimeout = Integer.MAX_VALUE;

				break;
			}
			case 1:
			{
				settings.screenOffTimeout = 15000;

				break;
			}
			case 2:
			{
				settings.screenOffTimeout = 30000;

				break;
			}
			case 3:
			{
				settings.screenOffTimeout = 60000;

				break;
			}
			case 4:
			{
				settings.screenOffTimeout = 120000;

				break;
			}
			case 5:
			{
				settings.screenOffTimeout = 600000;

				break;
			}

			default:
				break;
		}

		ReaderPreferences2.setScreenOffTimeout(settings.screenOffTimeout);
		ReaderPreferences2.commitReader();
		// Applied after saving, with the same value that was just committed.
		SettingCustomer.setScreenOffTime2(settings, settings.screenOffTimeout);
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
