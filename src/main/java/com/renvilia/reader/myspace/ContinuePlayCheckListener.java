/*
 * Flips the continue-play setting for listened books from its checkbox state, updates the box,
 * continuePlayEnabled and the status text, then saves the flag.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class ContinuePlayCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;

	ContinuePlayCheckListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		if (settings.continuePlayCheckBox.isChecked())
		{
			settings.continuePlayCheckBox.setChecked(false);
			settings.continuePlayEnabled = false;
			// The off label here is settingpref_show_hint_uncontinueplay and the on label is
			// settingpref_show_continueplay.
			settings.continuePlayStatusView
					.setText(R.string.settingpref_show_hint_uncontinueplay);
		}
		else
		{
			settings.continuePlayCheckBox.setChecked(true);
			settings.continuePlayEnabled = true;
			settings.continuePlayStatusView
					.setText(R.string.settingpref_show_continueplay);
		}

		ReaderPreferences2.setListeningBookContinuePlay(settings.continuePlayEnabled);
		ReaderPreferences2.commitReader();
	}
}
