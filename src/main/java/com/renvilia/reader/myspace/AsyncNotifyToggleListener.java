/*
 * Flips asyncNotifyEnabled directly, shows the matching status text, saves the value and enables
 * or disables CM_Utility to match; no checkbox is read or set.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;

class AsyncNotifyToggleListener implements View.OnClickListener
{
	final SettingCustomer settings;
	
	AsyncNotifyToggleListener( SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.asyncNotifyEnabled = (!settings.asyncNotifyEnabled);
		if ( settings.asyncNotifyEnabled )
		{
			settings.asyncNotifyStatusView.setText(R.string.asynchronous_notify_dex1);
		}
		else
		{
			settings.asyncNotifyStatusView.setText(R.string.asynchronous_notify_dex);
		}

		ReaderPreferences2.setAsynchronousNotify(settings.asyncNotifyEnabled);
		ReaderPreferences2.commitReader();
		// The runtime switch follows the saved value, so CM_Utility and the preference agree after
		// each click.
		if(settings.asyncNotifyEnabled)
		{
			CM_Utility.setEnabled(true);
		}
		else
		{
			CM_Utility.setEnabled(false);
		}
	}
}
