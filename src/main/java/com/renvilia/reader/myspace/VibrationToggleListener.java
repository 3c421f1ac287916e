/*
 * Flips openVibra on each click, shows the _dex1 text when on and _dex when off, and saves the
 * value; no checkbox is read or changed.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class VibrationToggleListener implements View.OnClickListener
{
	final SettingCustomer settings;

	VibrationToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// Relies on openVibra already matching the shown state.
		settings.openVibra = (!settings.openVibra);
		if (settings.openVibra)
		{
			settings.openVibraMessage.setText(R.string.settingpref_open_vibra_dex1);
		}
		else
		{
			settings.openVibraMessage.setText(R.string.settingpref_open_vibra_dex);
		}
		ReaderPreferences2.setSettingOpenVibra(settings.openVibra);
		ReaderPreferences2.commitReader();
	}
}
