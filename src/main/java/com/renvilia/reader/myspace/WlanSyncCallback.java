/*
 * After a StateCallback reports true, shows the update progress and sends request 4 with no body
 * for the settings screen, as SyncClickListener does; false does nothing.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class WlanSyncCallback implements StateCallback
{
	final SettingCustomer settings;

	WlanSyncCallback(SettingCustomer s)
	{
		settings = s;
	}

	@Override
	public void onResult(boolean res)
	{
		if (res)
		{
			settings.showUpdateProgress();
			CM_Utility.sendRequestNoCache(4, null,
					ScreenType.SETTINGCUSTOMER);

		}
	}
}
