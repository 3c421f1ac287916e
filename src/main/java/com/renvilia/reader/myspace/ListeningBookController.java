/*
 * Singleton that wraps one shared ListeningMediaPlayer and offers play, pause, stop, seek and
 * status calls to the listening-book screen. play() stops the current track and prepares the new
 * source. ListeningBookHandler then reacts to prepared, completion and error messages by starting
 * playback, seeking or clearing state. State changes are reported as broadcast intents, which go
 * out only once the player's constructor has set the context.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;

public class ListeningBookController {		
	/**
	 * Static and shared by all controllers; ListeningMediaPlayer swaps in a fresh instance after a
	 * runtime failure during prepare.
	 */
	static ListeningMediaPlayer player;
	protected boolean paused ;
	/**
	 * Assigned by the ListeningMediaPlayer constructor, not here; until then sendBroadcast does
	 * nothing.
	 */
	Context context;
	public static ListeningBookController instance;
	FileInputStream inputStream = null;
	/**
	 * Stored by prepare and read by the handler once the track is prepared; reset to 0 by
	 * stopPlayback.
	 */
	long seekPosition;
	boolean finished = false;
	private Handler handler = new ListeningBookHandler(this);

	//singleton
	public static synchronized ListeningBookController getInstance(Context context){
		// The context matters only on the first call; later calls return the existing instance
		// whatever context they pass.
		if(instance == null){
			instance = new ListeningBookController(context);
		}
		return instance;
	}
	
	/**
	 * Constructor
	 */
	public ListeningBookController(Context context){
		paused = false;
		player = new ListeningMediaPlayer(this,context);
	}
	
	final void notifyActivityFinished(){
		Logger.logInfo("ListeningBook", "BookPlayerInterface.finishListeningbookActivity, enter");
		sendBroadcast("com.renvilia.reader.txcf.linsteningbook.finishliteningself");
	}
	
	public long seekTo(long msec) {
		if((player==null)||(!player.isPrepared())){
			return -1;
		}
		
		// Clamps the request into [0, duration]: with a 60000 ms track, -500 becomes 0 and 90000
		// becomes 60000.
		if(msec < 0)
			msec = 0;
		if(msec > player.getDuration())
			msec = player.getDuration();
		return player.seekTo(msec);
	}
	
	public void release(){
		if(player!=null){
			try {
				if(inputStream!=null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			player.release();
			// Clearing instance lets the next getInstance build a new controller and player.
			instance = null;
		}
	}

	public void sendBroadcast(String action){
		Intent intent = new Intent(action);
		if(context!=null){
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * play the source
	 */
	public void play(String source,long seekPosition) {		
		synchronized(this){
			if(source == null){
				return;
			}
			if (player != null) {
				player.stop();
				player.setHandler(handler);
				// stop() resets the previous track if it was prepared, so prepare always starts
				// from an unprepared player.
				player.prepare(source,seekPosition);
				return;
			}
		}
	}
	
	public String getBookInfo(){
		ListeningBookActivity activityInstance =ListeningBookActivity.getInstance();
		if(activityInstance != null){
			return activityInstance.bookName + "  " + activityInstance.chapterName;
		}
		return null;
		
	}
	/**
	 * start play
	 */
	public void startPlayback(){
		if((player==null)||(!player.isPrepared())){
			return;
		}
		//get audio focus
		ListeningBookActivity activityInstance = ListeningBookActivity.getInstance();
		// The checks short-circuit in order: focus is requested only when the activity exists and
		// is not keeping focus, and with no activity playback starts without asking.
		if((activityInstance==null)||activityInstance.keepFocus
		||AudioFocusManager.getInstance(context).requestAudioFocus()){
			player.start();
			sendBroadcast("com.renvilia.reader.txcf.listeningbook.playstatechanged");
		}else{
			Logger.logInfo("ListeningBook", "can't get audio focus");
		}
	}
	
	/**
	 * pause playing
	 */
	public void pausePlayback()
	{
		
		boolean shouldPostEvent = (player!=null)&&player.isPrepared();
		if(shouldPostEvent&&player.isPlaying())
			player.pause();
		// The state broadcast is sent even when nothing was paused.
		sendBroadcast("com.renvilia.reader.txcf.listeningbook.playstatechanged");
	
	}
	
	/**
	 * stop Playback
	 */
	public void stopPlayback(){
		if((player!=null)&&player.isPrepared()){
			player.stop();
			seekPosition = 0;
		}	
			sendBroadcast("com.renvilia.reader.txcf.listeningbook.playstatechanged");
	}
	
	/**
	 * check if media player is ready.
	 */
	public boolean isPlayerReady(){
		return player.isPrepared();
	}
	
	/** After a stop the source must be prepared again, so the next play starts afresh. */
	public void reset() {
		clearPrepared();
	}

	public void clearPrepared(){
		if(player!=null)
			player.clearPrepared();
	}
	
	/**
	 * check if player is playing
	 */
	public boolean isPlaying(){
		return player != null && player.isPrepared() ? player.isPlaying() : false;
	}
	

	/**
	 * get elapsed time of playing source
	 */
	public long getCurrentPosition(){
		return player != null && player.isPrepared() ? player.getCurrentPosition() : -1;
	}
	

	/**
	 * get duration of current playing source
	 */
	public long getDuration(){
	 return player != null && player.isPrepared() ? player.getDuration() : -1;
	}

	public boolean isActivityRunning(){
		ListeningBookActivity activityInstance =  ListeningBookActivity.getInstance();
		return (activityInstance != null&&!activityInstance.isFinishing());
	}

}
