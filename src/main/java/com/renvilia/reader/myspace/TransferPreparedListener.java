/*
 * Resumes playback after transferToPlayer has reloaded the grown file with prepareAsync. It seeks
 * back to where the previous part ended, starts the player and resumes progress polling.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

import java.io.IOException;

class TransferPreparedListener implements MediaPlayer.OnPreparedListener {
	final ListeningBookPlayer player;

	TransferPreparedListener(ListeningBookPlayer player) {
		this.player = player;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer. preparedListenerForTransfer...");
		if (player.mediaPlayer != null) {
			// The seek target is the finished part's duration in ms; it is set back to 0 once
			// used.
			player.mediaPlayer.seekTo(player.curPosition);
			player.mediaState = PlayerState.PLAYING;
			player.mediaPlayer.start();
			player.curPosition = 0;
			player.startProgressUpdater();
		} else {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. mMediaPlayer is null, should not come here!!!");
		}
		// Closes the stream that transferToPlayer opened for setDataSource, now that preparing is
		// done.
		if (player.dataStream != null) {
			try {
				player.dataStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.dataStream = null;
		}
 	}
}
