/*
 * Flips the vibration setting from its checkbox state, updates the box, openVibra and the message
 * text, then saves the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class VibrationCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;

	VibrationCheckListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// A checked box turns vibration off with the _dex text; an unchecked one turns it on with
		// _dex1.
		if (settings.openVibraCheckBox.isChecked())
		{
			settings.openVibraCheckBox.setChecked(false);
			settings.openVibra = false;
			settings.openVibraMessage.setText(R.string.settingpref_open_vibra_dex);
		}
		else
		{
			settings.openVibraCheckBox.setChecked(true);
			settings.openVibra = true;
			settings.openVibraMessage.setText(R.string.settingpref_open_vibra_dex1);
		}

		ReaderPreferences2.setSettingOpenVibra(settings.openVibra);
		ReaderPreferences2.commitReader();
	}
}
