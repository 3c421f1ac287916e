/*
 * Flips the subscribe-pushing setting from its checkbox state, updating the box, subscribePushing
 * and the message text, then saves the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class PushCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;

	PushCheckListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		if (settings.subscribePushingCheckBox.isChecked())
		{
			settings.subscribePushingCheckBox.setChecked(false);
			settings.subscribePushing = false;
			settings.subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_off);
		}
		else
		{
			settings.subscribePushingCheckBox.setChecked(true);
			settings.subscribePushing = true;
			settings.subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_on);
		}

		// SaveSettingsTask also puts this flag into its request as newspaperbookswitch, with "1"
		// for true and "0" for false.
		ReaderPreferences2.setSubscribePushing(settings.subscribePushing);
		ReaderPreferences2.commitReader();
	}
}
