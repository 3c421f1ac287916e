/*
 * Flips subscribePushing without a checkbox, shows the matching on or off pushing message and
 * saves the value.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class PushToggleListener implements View.OnClickListener
{
	final SettingCustomer settings;

	PushToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// Assumes subscribePushing holds the saved value.
		settings.subscribePushing = (!settings.subscribePushing);
		if (settings.subscribePushing)
		{
			settings.subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_on);
		}
		else
		{
			settings.subscribePushingMessage
					.setText(R.string.settingpref_subscribe_pushing_off);
		}
		// Only the local preference is written here; SaveSettingsTask is what puts the flag into a
		// request.
		ReaderPreferences2.setSubscribePushing(settings.subscribePushing);
		ReaderPreferences2.commitReader();
	}
}
