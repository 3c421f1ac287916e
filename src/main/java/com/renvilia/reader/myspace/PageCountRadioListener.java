/*
 * Maps the chosen auto-play speed button to a stored code string and saves it.
 */
package com.renvilia.reader.myspace;

import android.widget.RadioGroup;

import com.renvilia.reader.data.ReaderPreferences2;

class PageCountRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final SettingCustomer settings;

	PageCountRadioListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The quick button gives "second2", medium gives "second4" and slow gives "second6". An
		// unmatched id leaves autoPlay as it was, and that old value is still saved.
		if (checkedId == settings.autoPlayQuickButton.getId())
		{
			settings.autoPlay = "second2";
		}
		else if (checkedId == settings.autoPlayMediumButton.getId())
		{
			settings.autoPlay = "second4";

		}
		else if (checkedId == settings.autoPlaySlowButton.getId())
		{
			settings.autoPlay = "second6";

		}

		ReaderPreferences2
				.setSettingAutoPlay(settings.autoPlay);
		ReaderPreferences2.commitReader();

	}
}
