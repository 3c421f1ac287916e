/*
 * Seek bar handler for ListeningBookActivity. In local mode, user moves are converted to a
 * position in mProgress, and releasing the bar seeks the local player, starting it first if it was
 * idle. In online mode, the raw bar value is stored; updaters are removed while dragging and
 * posted again after the seek. Reaching 1000 online, or releasing after playback has finished,
 * ends or resets playback instead of seeking.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.SeekBar;

class ListeningBookSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ListeningBookActivity activity;
	ListeningBookSeekListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Changes made by code rather than the user are ignored, so update timers moving the bar
		// do not trigger seeks.
		if(fromUser == true){
	 		if(activity.isOnline == false){  
	 			// Scales the bar value by duration per 1000; for example, duration 240000 and
	 			// progress 250 give 60000.
	 			activity.mProgress = (activity.duration * progress/1000L);
	 		}
	 		else{
	 			activity.mProgress = progress;
	 			Logger.logError("ListeningBook", "ListeningBookActivity.onProgressChangede mProgress="+Long.toString(activity.mProgress));
	 			
	 			// A value of 1000 or more counts as the end of the track: the bar is disabled and
	 			// completion is reported.
	 			if(activity.mProgress >= 1000 && activity.onlinePlayer != null){
	 				activity.progressBar.setEnabled(false);
	 				activity.onlinePlayer.onPlayedComplete();
	 			}
	 		}
    	 }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(activity.isOnline == true && activity.onlinePlayer != null){
			 // Stops the online updaters during the drag so they do not move the thumb while the
			 // user holds it.
			 activity.onlinePlayer.removeUpdaters();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(activity.isOnline == false){
			// An idle local player is started first, with a pause icon and the loading view, so
			// the seek that follows lands in a running track.
			if(activity.localPlayer.isPlaying() != true){
				activity.loadingView.setVisibility(View.VISIBLE);
				activity.playButton.setBackgroundResource(R.drawable.listenbook_pause);
				activity.localPlayer.startPlayback();
			}
			if (activity.localPlayer.finished == true) {
				activity.localPlayer.finished = false;
			}
			
			activity.localPlayer.seekTo(activity.mProgress);  
		}
		else{
			// With no online player, or a finished one, the bar is reset to zero instead of
			// seeking.
			if(activity.onlinePlayer == null || activity.onlinePlayer.playbackFinished == true ){				
				activity.progressBar.setProgress(0);
				activity.progressBar.setSecondaryProgress(0);
			}
			else{
				activity.progressBar.setEnabled(false);
				Logger.logError("ListeningBook", "ListeningBookActivity.onStopTrackingTouch mProgress="+Long.toString(activity.mProgress));
	 			activity.onlinePlayer.seekTo2((int)activity.mProgress,1000);
	 			activity.onlinePlayer.postUpdaters();
	 		}
		}
	}
	
}
