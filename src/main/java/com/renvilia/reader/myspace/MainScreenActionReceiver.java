/*
 * Handles main screen broadcasts, matching each action case-insensitively. Two actions only record
 * the view mode, 1 for channel switch and 2 for content display. One action shows the content, one
 * syncs the selected channel tag from the CHANNEL_TAG_KEY extra, and one closes the popup menu,
 * but only while it is showing.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 主页动作广播接收器.
 */
class MainScreenActionReceiver extends BroadcastReceiver {
	final Loading owner;

	MainScreenActionReceiver(Loading loading) {
		owner = loading;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH"))
			owner.viewModeState = 1;
		else if (action
				.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY"))
			owner.viewModeState = 2;
		else if (action
				.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION"))
			owner.mainLayout.showContent();
		else if (action.equalsIgnoreCase("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE"))
			owner.channelNavigation.setSelectedTag(intent
					.getStringExtra("CHANNEL_TAG_KEY"));
		else if (action.equalsIgnoreCase("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION")
				&& owner.isMenuShowing())
			owner.getPopupWindow().dismiss();
	}
}
