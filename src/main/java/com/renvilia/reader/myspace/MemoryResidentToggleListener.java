/*
 * Flips memoryResidentEnabled, shows the open text when it becomes true and the close text when
 * false, and saves the value; no checkbox is involved.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class MemoryResidentToggleListener implements View.OnClickListener
{
	final SettingCustomer settings;
	
	MemoryResidentToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.memoryResidentEnabled = (!settings.memoryResidentEnabled);
		if ( settings.memoryResidentEnabled )
		{
			settings.memoryResidentStatusView.setText(settings.getResources().getString(R.string.setting_memory_resident_open));
		}
		else
		{
			settings.memoryResidentStatusView.setText(settings.getResources().getString(R.string.setting_memory_resident_close));
		}

		// Saves the new value so the preference matches the label just shown.
		ReaderPreferences2.setMemoryAlwaysSetting(settings.memoryResidentEnabled);
		ReaderPreferences2.commitReader();
	}
}
