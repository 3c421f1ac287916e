/*
 * Handler that, on message 1, reads the current playback position from the activity and passes it
 * to updatePlaybackProgress; any other message code is ignored.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

class PlaybackProgressHandler extends Handler {
	final ListeningBookActivity owner;

	PlaybackProgressHandler(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			long position = owner.getPlaybackPosition();
			owner.updatePlaybackProgress(position);
			break;
		}
	}
}
