package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Flips the vibration flag directly, updates the label and saves.
 */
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
		// Assumes vibraEnabled holds the saved value.
		settings.vibraEnabled = (!settings.vibraEnabled);
		if (settings.vibraEnabled)
		{
			settings.vibraStatusView.setText(R.string.settingpref_open_vibra_dex1);
		}
		else
		{
			settings.vibraStatusView.setText(R.string.settingpref_open_vibra_dex);
		}
		ReaderPreferences2.setSettingOpenVibra(settings.vibraEnabled);
		ReaderPreferences2.commitReader();
	}
}
