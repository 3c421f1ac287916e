package com.renvilia.reader.myspace;

import android.content.DialogInterface;

/**
 * Dialog button handler that stops playback and rewinds the current book to position zero.
 */
class ResetPlayClickListener implements DialogInterface.OnClickListener {
	final ListeningBookActivity owner;

	ResetPlayClickListener(ListeningBookActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.stopCurrentPlayer();
		owner.playPosition = 0;
		// When isOnline is false the local player is reset; when it is true the online player
		// restarts from position zero.
		if (!owner.isOnline) {
			if (owner.localPlayer.paused)
				owner.localPlayer.paused = false;
			owner.localPlayer.reset();
			owner.updatePlayState();
		} else {
			owner.onlinePlayer.stop();
			owner.onlinePlayer.startPlay(owner.onlineContentId,
					owner.playPosition, owner.autoStart);
		}
	}
}
