/*
 * Maps the chosen update-style radio button to a reserveUpdate code, shows a long toast describing
 * it and saves the code.
 */
package com.renvilia.reader.myspace;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;

class UpdateStyleRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final SettingCustomer settings;

	UpdateStyleRadioListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// reserve24Button gives "3" with the style_3 text, reserveImmediateButton gives "2" with
		// style_1, and reserveTimingButton gives "1" with style_2. The code numbers and text
		// numbers differ.
		if (checkedId == settings.reserve24Button.getId())
		{
			settings.reserveUpdate = "3";
			Toast.makeText(
					settings,
					settings
							.getString(R.string.settingpref_remind_update_style_3),
					Toast.LENGTH_LONG).show();
		}
		else if (checkedId == settings.reserveImmediateButton.getId())
		{
			settings.reserveUpdate = "2";
			Toast.makeText(
					settings,
					settings
							.getString(R.string.settingpref_remind_update_style_1),
					Toast.LENGTH_LONG).show();
		}
		else if (checkedId == settings.reserveTimingButton.getId())
		{
			settings.reserveUpdate = "1";
			Toast.makeText(
					settings,
					settings
							.getString(R.string.settingpref_remind_update_style_2),
					Toast.LENGTH_LONG).show();
		}
		// This runs for any id, so an unmatched id saves the old code with no toast.
		// SaveSettingsTask sends this field as UpdateType.
		ReaderPreferences2.setSettingReserverUpdate(settings.reserveUpdate);
		ReaderPreferences2.commitReader();
	}
}
