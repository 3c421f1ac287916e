/*
 * Broadcast receiver that requests the detail data again when it receives the
 * boutiquemaindetail_new.action.refresh action. Other actions, and a null action, pass the equals
 * check as false and are ignored.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BoutiqueMonthDetailRefreshReceiver extends BroadcastReceiver
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailRefreshReceiver(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if("boutiquemaindetail_new.action.refresh".equals(action))
		{
			activity.requestData();
		}
	}
	
}
