package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * Toggles subscription pushing from the checkbox state and saves it.
 */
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
		// A checked box means pushing is being turned off.
		if (settings.pushCheckBox.isChecked())
		{
			settings.pushCheckBox.setChecked(false);
			settings.pushEnabled = false;
			settings.pushStatusView
					.setText(R.string.settingpref_subscribe_pushing_off);
		}
		else
		{
			settings.pushCheckBox.setChecked(true);
			settings.pushEnabled = true;
			settings.pushStatusView
					.setText(R.string.settingpref_subscribe_pushing_on);
		}

		ReaderPreferences2.setSubscribePushing(settings.pushEnabled);
		ReaderPreferences2.commitReader();
	}
}
