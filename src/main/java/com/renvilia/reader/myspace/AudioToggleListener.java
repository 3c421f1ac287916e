/*
 * Flips audioEnabled itself, picks the on (_dex1) or off (_dex) status text from the new value and
 * saves it; the checkbox is left untouched.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class AudioToggleListener implements View.OnClickListener
{
	final SettingCustomer settings;

	AudioToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.audioEnabled = (!settings.audioEnabled);
		if (settings.audioEnabled)
		{
			settings.audioStatusView.setText(R.string.settingpref_open_audio_dex1);
		}
		else
		{
			settings.audioStatusView.setText(R.string.settingpref_open_audio_dex);
		}

		// Saving after the text update keeps the preference equal to what is shown.
		ReaderPreferences2.setSettingOpenAudio(settings.audioEnabled);
		ReaderPreferences2.commitReader();
	}
}
