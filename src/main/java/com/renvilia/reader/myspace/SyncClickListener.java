/*
 * Shows the update progress and then sends request 4 with no body through
 * CM_Utility.sendRequestNoCache, tagged with ScreenType.SETTINGCUSTOMER.
 */
package com.renvilia.reader.myspace;

import android.view.View;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;

class SyncClickListener implements View.OnClickListener
{
	final SettingCustomer settings;

	SyncClickListener(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onClick(View v)
	{
		settings.showUpdateProgress();
		CM_Utility.sendRequestNoCache(4, null,
				ScreenType.SETTINGCUSTOMER);
	}
}
