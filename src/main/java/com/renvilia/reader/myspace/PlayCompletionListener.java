/*
 * Handles the end of the whole chapter: it marks the owner finished and UNINITIALIZED, which stops
 * progress polling, then releases its player and broadcasts the played-complete action.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final ListeningBookPlayer player;

	PlayCompletionListener(ListeningBookPlayer player) {
		this.player = player;
	}
     @Override
     public void onCompletion(MediaPlayer mp) {
		player.mediaState = PlayerState.UNINITIALIZED;
		player.playbackFinished = true;
		// The owner's field is released, not mp, so the field ends null and togglePlayPause will
		// stream again.
		if (player.mediaPlayer != null) {
			player.mediaPlayer.stop();
			player.mediaPlayer.release();
			player.mediaPlayer = null;
		}
		player.sendBroadcastAction("com.renvilia.reader.txcf.listeningbook.palyedcomplete");
     }
        
}
