/*
 * Requests channel-switch mode by broadcasting
 * MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION from the title view's context; the
 * receivers of that broadcast carry out the switch.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.Intent;
import android.view.View;

class TopTitleChannelSwitchClickListener implements View.OnClickListener {
	
	final TopTitleView titleView;
	
	TopTitleChannelSwitchClickListener(TopTitleView view) {
		this.titleView = view;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CHANNEL_SWITCH_ACTION");
		titleView.context.sendBroadcast(intent);
	}
}
