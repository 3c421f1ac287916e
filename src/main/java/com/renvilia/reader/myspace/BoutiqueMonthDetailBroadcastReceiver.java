/*
 * Receiver bound to one BoutiqueMonthDetail_New screen; for the action string checked below it
 * calls that screen's requestData, and it ignores any other action.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A reader reports a changed subscription: the month detail page loads again.
 */
class BoutiqueMonthDetailBroadcastReceiver extends BroadcastReceiver
{
	final BoutiqueMonthDetail_New activity;

	BoutiqueMonthDetailBroadcastReceiver(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The literal comes first, so a null action is never dereferenced.
		if ("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW".equals(intent.getAction()))
		{
			activity.requestData();
		}
	}
}
