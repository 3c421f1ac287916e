/*
 * Turns the open-audio setting off when its checkbox is checked and on otherwise, keeping the box,
 * audioEnabled and the status text in step before saving the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class AudioCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;

	AudioCheckListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		if (settings.openAudioCheckBox.isChecked())
		{
			settings.openAudioCheckBox.setChecked(false);
			settings.audioEnabled = false;
			// Off shows the _dex text; the on branch shows _dex1.
			settings.audioStatusView.setText(R.string.settingpref_open_audio_dex);
		}
		else
		{
			settings.openAudioCheckBox.setChecked(true);
			settings.audioEnabled = true;
			settings.audioStatusView.setText(R.string.settingpref_open_audio_dex1);
		}

		ReaderPreferences2
				.setSettingOpenAudio(settings.audioEnabled);
		ReaderPreferences2.commitReader();
	}
}
