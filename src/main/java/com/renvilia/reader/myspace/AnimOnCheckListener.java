/*
 * Flips the book-reader animation setting from the state of its checkbox, then keeps the box, the
 * shared animOnEnabled flag and the status text in step before saving the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class AnimOnCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;

	AnimOnCheckListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		// The _dex1 text is the on label and _dex the off label.
		if (settings.animOnCheckBox.isChecked())
		{
			settings.animOnCheckBox.setChecked(false);
			settings.animOnEnabled = false;
			settings.animOnStatusView.setText(R.string.settingpref_anim_on_dex);
		}
		else
		{
			settings.animOnCheckBox.setChecked(true);
			settings.animOnEnabled = true;
			settings.animOnStatusView.setText(R.string.settingpref_anim_on_dex1);
		}

		ReaderPreferences2.setBookReaderAnimOn(settings.animOnEnabled);
		ReaderPreferences2.commitReader();

	}
}
