/*
 * Flips the memory-resident setting from its checkbox state, updating memoryResidentEnabled, the
 * box and the status text before saving the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class MemoryResidentCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;
	
	MemoryResidentCheckListener( SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		if (  settings.memoryResidentCheckBox.isChecked() )
		{
			// A checked box maps to the close text and an unchecked one to the open text. The
			// field is set before the box, and nothing reads the field in between, so the order
			// has no effect.
			settings.memoryResidentEnabled = false;
			settings.memoryResidentCheckBox.setChecked(false);
			settings.memoryResidentStatusView.setText(settings.getResources().getString(R.string.setting_memory_resident_close));
			
		}
		else
		{
			settings.memoryResidentEnabled = true;
			settings.memoryResidentCheckBox.setChecked(true);
			settings.memoryResidentStatusView.setText(settings.getResources().getString(R.string.setting_memory_resident_open));
			
		}
		ReaderPreferences2.setMemoryAlwaysSetting(settings.memoryResidentEnabled);
		ReaderPreferences2.commitReader();
	}
}
