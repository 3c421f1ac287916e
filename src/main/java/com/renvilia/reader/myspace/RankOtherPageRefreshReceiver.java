/*
 * Broadcast receiver that refreshes its RankOtherPage only when the intent's action is exactly
 * rankotherpage.action.refresh; any other action, or none, is ignored.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RankOtherPageRefreshReceiver extends BroadcastReceiver {
	RankOtherPage page;

	RankOtherPageRefreshReceiver(RankOtherPage context) {
		this.page = context;
	}

	@Override
	public void onReceive(Context arg0, Intent intent) {
		String action = intent.getAction();
		// Calling equals on the constant means a null action just fails the test instead of
		// throwing.
		if("rankotherpage.action.refresh".equals(action)){
			page.refresh();
		}

	}

}
