package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Toggles vibration from the checkbox's current state and saves it.
 */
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
		// A checked box means vibration is being turned off.
		if (settings.openVibraCheckBox.isChecked())
		{
			settings.openVibraCheckBox.setChecked(false);
			settings.vibraEnabled = false;
			settings.vibraStatusView.setText(R.string.settingpref_open_vibra_dex);
		}
		else
		{
			settings.openVibraCheckBox.setChecked(true);
			settings.vibraEnabled = true;
			settings.vibraStatusView.setText(R.string.settingpref_open_vibra_dex1);
		}

		ReaderPreferences2.setSettingOpenVibra(settings.vibraEnabled);
		ReaderPreferences2.commitReader();
	}
}
