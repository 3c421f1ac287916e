/*
 * On a broadcast whose action matches USER_INDENTITY_SWITCH_ACTION, ignoring case, rebuilds the
 * title for the current channel and tab and redraws the page-switch list; other actions are
 * ignored.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TopTitleUserSwitchReceiver extends BroadcastReceiver {
	
	final TopTitleView titleView;
	
	TopTitleUserSwitchReceiver(TopTitleView view) {
		super();
		this.titleView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equalsIgnoreCase("USER_INDENTITY_SWITCH_ACTION")) {
			this.titleView.setTitle(this.titleView.channelType,
					this.titleView.tabTag);
			this.titleView.pageSwitchAdapter.notifyDataSetChanged();
		}
	}
}
