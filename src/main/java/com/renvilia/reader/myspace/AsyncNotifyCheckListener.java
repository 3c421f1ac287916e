/*
 * Flips the asynchronous-notify setting from its checkbox state and updates the box, the flag and
 * the status text. It then saves the flag and passes the same value to CM_Utility.setEnabled.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;

class AsyncNotifyCheckListener implements View.OnClickListener
{
	final SettingCustomer settings;
	
	AsyncNotifyCheckListener( SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		if (  settings.asyncNotifyCheckBox.isChecked() )
		{
			settings.asyncNotifyCheckBox.setChecked(false);
			settings.asyncNotifyEnabled= false;
			settings.asyncNotifyStatusView.setText(R.string.asynchronous_notify_dex);
		}
		else
		{
			settings.asyncNotifyCheckBox.setChecked(true);
			settings.asyncNotifyEnabled = true;
			settings.asyncNotifyStatusView.setText(R.string.asynchronous_notify_dex1);
		}
		
		ReaderPreferences2.setAsynchronousNotify(settings.asyncNotifyEnabled);
		ReaderPreferences2.commitReader();
		// The two branches amount to setEnabled(asyncNotifyEnabled), and CM_Utility is updated
		// only after the preference is committed.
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
