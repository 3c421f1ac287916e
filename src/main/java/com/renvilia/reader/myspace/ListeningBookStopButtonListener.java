/*
 * Stop button handler for ListeningBookActivity that releases audio focus, stops the local or
 * online player, resets the play position to 0 and greys out the stop button.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ListeningBookStopButtonListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	ListeningBookStopButtonListener(ListeningBookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		AudioFocusManager audioFocusManager = AudioFocusManager.getInstance(activity.mContext);
    	audioFocusManager.releaseAudioFocus();
    	
    	if (activity.isOnline == false) {
		    activity.localPlayer.stopPlayback();
			activity.playPosition = 0;
			activity.resetPlaybackUi();
		} 
						
		else{
			if(activity.onlinePlayer != null){
				// stopping is true only during the synchronous stop() call, so code reached from
				// that call can tell a user stop apart from other ends of playback.
				activity.stopping = true;
				activity.playPosition = 0;
				  
				activity.onlinePlayer.stop();
				
				activity.stopping = false;
			}
		}
		activity.stopButton.setEnabled(false);
		activity.stopButton.setBackgroundResource(R.drawable.cmcc_listen_stop_not); 
	}
	
}
