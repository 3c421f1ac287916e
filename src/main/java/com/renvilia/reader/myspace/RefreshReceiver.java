/*
 * Receives the page's refresh broadcast and starts a network load without cache; other actions are
 * ignored.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final BookMainPageView page;

	RefreshReceiver(BookMainPageView page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("bookmainpage.action.refresh".equals(intent.getAction())) {
			page.sendRequest();
		}
	}
}
