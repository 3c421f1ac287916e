/*
 * Flips continuePlayEnabled without touching a checkbox, shows the matching continue-play text and
 * saves the new value.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;

class ContinuePlayToggleListener implements View.OnClickListener
{
	final SettingCustomer settings;

	ContinuePlayToggleListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.continuePlayEnabled = (!settings.continuePlayEnabled);
		// This must use the same label mapping as ContinuePlayCheckListener, since both write the
		// same field and status view.
		if (settings.continuePlayEnabled)
		{
			settings.continuePlayStatusView.setText(R.string.settingpref_show_continueplay);
		}
		else
		{
			settings.continuePlayStatusView.setText(R.string.settingpref_show_hint_uncontinueplay);
		}
		ReaderPreferences2.setListeningBookContinuePlay(settings.continuePlayEnabled);
		ReaderPreferences2.commitReader();

	}
}
