/*
 * Receiver bound to one BoutiqueSalesDetail. It listens for the same action string as the
 * month-detail receiver and answers it with reload; other actions are ignored.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A reader reports a changed subscription: the sales detail page loads again.
 */
class BoutiqueRefreshReceiver extends BroadcastReceiver
{
	final BoutiqueSalesDetail detail;

	BoutiqueRefreshReceiver(BoutiqueSalesDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.renvilia.reader.txcf.BOUTIQUEMONTHDETAIL_NEW".equals(intent.getAction()))
		{
			detail.reload();
		}
	}
}
