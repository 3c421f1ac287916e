/*
 * Maps two main-screen broadcasts onto ViewModeContainer's mode field; it only writes the field
 * and leaves any reaction to the container.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the container's mode in step with the main screen's view mode: 1 while the channel list
 * is shown, 2 while the content is.
 */
class ContainerModeReceiver extends BroadcastReceiver {

	final ViewModeContainer container;

	ContainerModeReceiver(ViewModeContainer view) {
		this.container = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions match case-insensitively. A null or unknown action leaves mode unchanged, since
		// equalsIgnoreCase returns false for null.
		if ("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH".equalsIgnoreCase(action)) {
			container.mode = 1;
		} else if ("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY".equalsIgnoreCase(action)) {
			container.mode = 2;
		}
	}
}
