/*
 * Flips the hint-window setting from its checkbox state, updates the box, hintWindowEnabled and
 * the status text, then saves the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class HintWindowCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;

	HintWindowCheckListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// Because the box is read first, a checked box turns off and shows _dex, and an unchecked
		// one turns on and shows _dex1.
		if (settings.hintWindowCheckBox.isChecked())
		{
			settings.hintWindowCheckBox.setChecked(false);
			settings.hintWindowEnabled = false;
			settings.hintWindowStatusView.setText(R.string.settingpref_show_hint_window_dex);
		}
		else
		{
			settings.hintWindowCheckBox.setChecked(true);
			settings.hintWindowEnabled = true;
			settings.hintWindowStatusView.setText(R.string.settingpref_show_hint_window_dex1);
		}

		ReaderPreferences2.setShowHintWindow(settings.hintWindowEnabled);
		ReaderPreferences2.commitReader();

	}
}
