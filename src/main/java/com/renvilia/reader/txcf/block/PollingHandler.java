/*
 * Drives auto-advance. Each message sets cycleState to 1 if it was 0 and calls startPolling, which
 * moves one item and schedules the next message.
 */
package com.renvilia.reader.txcf.block;

import android.os.Handler;
import android.os.Message;

class PollingHandler extends Handler {
	final FlingGallery gallery;

	PollingHandler(FlingGallery gallery) {
		this.gallery = gallery;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (gallery.cycleState == 0)
			gallery.cycleState = 1;
		gallery.startPolling();
	}
}
