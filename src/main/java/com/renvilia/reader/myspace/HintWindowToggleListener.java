/*
 * Flips hintWindowEnabled on each click, shows _dex1 when on and _dex when off, and saves the
 * value; no checkbox is read.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class HintWindowToggleListener implements View.OnClickListener
{

	final SettingCustomer settings;

	HintWindowToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.hintWindowEnabled = (!settings.hintWindowEnabled);
		if (settings.hintWindowEnabled)
		{
			settings.hintWindowStatusView.setText(R.string.settingpref_show_hint_window_dex1);
		}
		else
		{
			settings.hintWindowStatusView.setText(R.string.settingpref_show_hint_window_dex);
		}

		// This listener and HintWindowCheckListener write the same preference through the same
		// field.
		ReaderPreferences2.setShowHintWindow(settings.hintWindowEnabled);
		ReaderPreferences2.commitReader();
	}
}
