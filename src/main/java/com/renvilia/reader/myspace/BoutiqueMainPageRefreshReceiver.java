/*
 * Broadcast receiver that refreshes the main page on the boutiquemainpage.action.refresh action.
 * Any other action is ignored, including a null action, because equals is called on the literal.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BoutiqueMainPageRefreshReceiver extends BroadcastReceiver
{
	final BoutiqueMainPageActivity activity;
	
	BoutiqueMainPageRefreshReceiver(BoutiqueMainPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if("boutiquemainpage.action.refresh".equals(action))
		{
			activity.refresh();
		}
	}
	
}
