/*
 * Refreshes the ChannelNavigationView's info text when a broadcast arrives whose action matches
 * USER_INDENTITY_SWITCH_ACTION, ignoring case; broadcasts with any other action are ignored.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChannelNavigationUserSwitchReceiver extends BroadcastReceiver {
	
	final ChannelNavigationView navigationView;
	
	ChannelNavigationUserSwitchReceiver(ChannelNavigationView view) {
		super();
		this.navigationView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equalsIgnoreCase("USER_INDENTITY_SWITCH_ACTION")) {
			this.navigationView.updateInfoText();
		}
	}
}
