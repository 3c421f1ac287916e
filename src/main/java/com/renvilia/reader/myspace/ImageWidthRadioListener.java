/*
 * Maps the chosen image-width radio button to a stored string and saves it as the picture-quality
 * preference.
 */
package com.renvilia.reader.myspace;

import android.widget.RadioGroup;

import com.renvilia.reader.data.ReaderPreferences2;

class ImageWidthRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final SettingCustomer settings;

	ImageWidthRadioListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// imageWidth1Button gives "1" and imageWidth2Button gives "0"; any other id keeps the old
		// value, which is then saved again.
		if (checkedId == settings.imageWidth1Button.getId())
		{
			settings.imageWidth = "1";
		}
		else if (checkedId == settings.imageWidth2Button.getId())
		{
			settings.imageWidth = "0";
		}
		ReaderPreferences2.setPictureQuality(settings.imageWidth);
		ReaderPreferences2.commitReader();
	}
}
