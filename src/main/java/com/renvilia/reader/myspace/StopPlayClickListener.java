package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Stops playback; only when isOnline is false does it also rewind and reset the local player.
 */
class StopPlayClickListener implements DialogInterface.OnClickListener {
	final ListeningBookActivity owner;

	StopPlayClickListener(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.stopCurrentPlayer();
		if (!owner.isOnline) {
			if (owner.localPlayer.paused)
				owner.localPlayer.paused = false;
			owner.playPosition = 0;
			owner.localPlayer.reset();
			owner.updatePlayState();
		}
	}
}
