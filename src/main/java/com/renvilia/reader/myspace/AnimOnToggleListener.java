/*
 * Flips animOnEnabled without reading any checkbox, shows the matching status text and saves the
 * new value.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class AnimOnToggleListener implements View.OnClickListener
{

	final SettingCustomer settings;

	AnimOnToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// The flag, not a widget, decides the new state here, so it must already match what is
		// shown.
		settings.animOnEnabled = (!settings.animOnEnabled);
		if (settings.animOnEnabled)
		{
			settings.animOnStatusView.setText(R.string.settingpref_anim_on_dex1);
		}
		else
		{
			settings.animOnStatusView.setText(R.string.settingpref_anim_on_dex);
		}
		ReaderPreferences2.setBookReaderAnimOn(settings.animOnEnabled);
		ReaderPreferences2.commitReader();
	}
}
