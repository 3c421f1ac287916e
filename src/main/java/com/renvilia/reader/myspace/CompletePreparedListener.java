/*
 * Starts the rebuilt player once it has prepared, but only if audio focus is granted; it then
 * marks the owner PLAYING, enables the controls and restarts progress polling.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

class CompletePreparedListener implements MediaPlayer.OnPreparedListener {
	final ListeningBookPlayer player;

	CompletePreparedListener(ListeningBookPlayer player) {
		this.player = player;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer. preparedListener for complete...");
		if (AudioFocusManager.getInstance(player.context).requestAudioFocus()) {
				if (player.mediaPlayer != null) {
					player.mediaPlayer.start();
					player.mediaState = PlayerState.PLAYING;
					player.setControlsEnabled(true);
					player.startProgressUpdater();
				}
		}
	}
     
}
