/*
 * Play button handler for ListeningBookActivity that toggles playback for the local or online
 * player. Before starting from a stopped or paused state, it requests audio focus; if focus is
 * refused, it logs and returns with nothing changed. After a toggle it shows the loading view, and
 * in local mode it also enables the stop button with its active image.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ListeningBookPlayButtonListener implements View.OnClickListener {
	final ListeningBookActivity activity;
	ListeningBookPlayButtonListener(ListeningBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.isOnline == false){
			// Clears the end-of-playback flag so a finished local track can be played again.
			if (activity.localPlayer.finished == true) {
				activity.localPlayer.finished = false;
				
			}
			// Focus is requested only when playback is about to start, not when pausing.
			if(activity.localPlayer.isPlaying() != true){
				AudioFocusManager audioFocusManager = AudioFocusManager.getInstance(activity.mContext);
    			if (!audioFocusManager.requestAudioFocus()) {
    				Logger.logInfo("ListeningBook", "can't get audio focus");
    				return;
    			}
    		}
    		
			activity.togglePlayback(); 
   
			// The loading view is shown after every toggle, whether playback was started or
			// paused.
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.stopButton.setEnabled(true);
			activity.stopButton.setBackgroundResource(R.drawable.listenbook_stop);
		}
		else{
			if (activity.onlinePlayer.isPlaying() != true) {
				AudioFocusManager audioFocusManager = AudioFocusManager.getInstance(activity.mContext);
			    if (!audioFocusManager.requestAudioFocus()) {
				   Logger.logInfo("ListeningBook", "can't get audio focus");
				   return;
				}
			}
			activity.onlinePlayer.togglePlayPause();
			activity.loadingView.setVisibility(View.VISIBLE);
		}
	}
	
}
