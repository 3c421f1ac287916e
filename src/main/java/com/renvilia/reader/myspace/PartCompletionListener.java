/*
 * Handles the end of a player that held only part of the chapter: it marks PART_COMPLETE, then
 * posts the pending task if the download has finished, or calls transferToPlayer.
 */
package com.renvilia.reader.myspace;

import android.media.MediaPlayer;

class PartCompletionListener implements MediaPlayer.OnCompletionListener {
	final ListeningBookPlayer player;

	PartCompletionListener(ListeningBookPlayer player) {
		this.player = player;
	}
     @Override
     public void onCompletion(MediaPlayer mp) {
		player.mediaState = PlayerState.PART_COMPLETE;

		if (player.downloadComplete) {
			player.postPendingTask();
		} else {
			player.transferToPlayer();
		}
		
     }
        
}
