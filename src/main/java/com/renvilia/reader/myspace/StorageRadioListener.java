/*
 * Keeps the storage location choice consistent with SD card availability each time the storage
 * radio selection changes. With a card present it shows the SD button and saves the checked
 * location. Without one it forces the phone button, hides the SD button and saves "phone". Both
 * paths end with updateStoreLocation.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences2;

/**
 * 存储方式改变
 */
class StorageRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final SettingCustomer settings;

	StorageRadioListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The checked buttons are read instead of checkedId, so the result reflects the group's
		// current state.
		if (settings.isSdCardAvailable())
		{
			settings.sdModeButton.setVisibility(View.VISIBLE);
			// If neither button is checked, storePosition keeps its old value.
			if (settings.sdModeButton.isChecked())
			{
				settings.storePosition = "sdcard";
			}
			else if (settings.phoneModeButton.isChecked())
			{
				settings.storePosition = "phone";
			}
			ReaderPreferences2
					.setSettingStorePosition(settings.storePosition);
			ReaderPreferences2.commitReader();

		}
		else
		{
			// storePosition is replaced only after the "sdcard" check below, so that check still
			// sees the old choice.
			settings.phoneModeButton.setChecked(true);
			settings.sdModeButton.setVisibility(View.GONE);

			// The user is told, and storeChangePending is set, only when an SD choice is being
			// dropped.
			if ("sdcard".equals(settings.storePosition))
			{
				Logger.logInfo("SettingCustomer",
						"storePosition operation :settings_store_discard");
				Toast
						.makeText(settings,
								settings
										.getString(R.string.settings_store_discard),
								Toast.LENGTH_SHORT).show();
				settings.storeChangePending = true;
			}
			settings.storePosition = "phone";
			ReaderPreferences2
					.setSettingStorePosition(settings.storePosition);
			ReaderPreferences2.commitReader();
		}
		settings.updateStoreLocation();
	}
}
