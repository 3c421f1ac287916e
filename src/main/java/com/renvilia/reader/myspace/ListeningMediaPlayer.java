/*
 * Wraps one android MediaPlayer for the listening-book controller and tracks in its own prepared
 * flag whether the loaded source is ready. prepare() resets the player, installs the listeners and
 * loads a local file synchronously, but only while the listening activity is running. Load
 * failures show a toast and broadcast a request to finish that activity. Its constructor also
 * supplies the controller's context, which every broadcast depends on.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.TimeUtil;

import java.io.FileInputStream;
import java.io.IOException;

class ListeningMediaPlayer {
		public ListeningMediaPlayer(ListeningBookController manager,Context context){
			this.manager = manager;
			mediaPlayer = new MediaPlayer();
			prepared = false;
			bufferingListener = new ListeningBufferUpdateListener(this);
			completionListener = new ListeningCompletionListener(this);
			errorListener = new ListeningErrorListener(this);
			preparedListener = new ListeningPreparedListener(this);
			
			// A partial wake lock is held while playing so audio continues with the screen off.
			mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			manager.context = context;
		}
		
		public void setHandler(Handler handler){
			this.handler = handler;
		}
		
		/**
		 * <p>Seeks to specified time position</p>
		 * @param  position
		 * @return the time position
		 */
		public long seekTo(long position){
			if(mediaPlayer!=null){
				// The long is narrowed to int, and the requested value is returned as given rather
				// than the player's actual position.
				mediaPlayer.seekTo((int)position);
			}
			return position;
		}
		
		public void prepare(String source, long seekPosition){
			//set some options before play
			TimeUtil.elapsed = 0;
			// Saved on the controller so the handler can seek there once the track is prepared.
			manager.seekPosition = seekPosition;
			// reset() returns the player to the idle state that setDataSource requires, and
			// prepared is cleared to match.
			mediaPlayer.reset();
			prepared = false;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			try {
				// Each step rechecks that the activity is running; if it has closed, the source is
				// not loaded and prepared stays false.
				if(manager.isActivityRunning()){
					manager.inputStream  = new FileInputStream(source);
					if(manager.inputStream != null)
					mediaPlayer.setDataSource(manager.inputStream.getFD());
				}
				if(manager.isActivityRunning()){
					mediaPlayer.prepare();
					prepared = true;
				}
			} catch (IOException e) {
				Logger.logVerbose("ListeningBook", "IOException");
				String bookInfo = manager.getBookInfo();
				String message = manager.context.getString(R.string.song_can_not_play, bookInfo);
				Toast.makeText(manager.context, message, Toast.LENGTH_SHORT).show();
				manager.notifyActivityFinished();
			} catch(IllegalArgumentException e){
				Logger.logVerbose("ListeningBook", "IllegalArgumentException");
				String bookInfo = manager.getBookInfo();
				String message = manager.context.getString(R.string.song_can_not_play, bookInfo);
				Toast.makeText(manager.context, message, Toast.LENGTH_SHORT).show();
				manager.notifyActivityFinished();
			}catch(RuntimeException e){
				// replace the shared player with a fresh one
				Logger.logVerbose("ListeningBook", "RuntimeException");
				if(ListeningBookController.player!=null)
				ListeningBookController.player.release();
				ListeningBookController.player = new ListeningMediaPlayer(this.manager,this.manager.context);
				// prepared is still false here, so stop() only sends the state broadcast.
				this.stop();
				String bookInfo = manager.getBookInfo();
				String message = manager.context.getString(R.string.song_can_not_play, bookInfo);
				Toast.makeText(manager.context, message, Toast.LENGTH_SHORT).show();
				manager.notifyActivityFinished();
			}
		}
		
		/**
		 * <p>Check if player prepared</p>
		 */
		public boolean isPrepared(){
			return prepared;
		}
		
		public void clearPrepared(){
			prepared = false;
		}
		
		/**
		 * <p>start player</>
		 */
		public void start() {
			if(mediaPlayer != null){
				mediaPlayer.start();
			}
			manager.sendBroadcast("com.renvilia.reader.txcf.listeningbook.beginplay");
		}
		
		/**
		 * <p>Pause player</p>
		 */
		public void pause(){
			if(mediaPlayer!=null){
				mediaPlayer.pause();
			}
		}
		
		/**
		 * <p>Stop player</p>
		 */
		public void stop(){
			// Stop and reset run only for a prepared source, but the state broadcast is sent every
			// time.
			if(prepared){
				prepared = false;
				if(mediaPlayer!=null){
					mediaPlayer.stop();	
					mediaPlayer.reset();
				}
			}
			manager.sendBroadcast("com.renvilia.reader.txcf.listeningbook.playstatechanged");
		}
		
		/**
		 * <p>Check if player is playing</p>
		 */
		public boolean isPlaying(){
			// When not prepared this reports false without querying the MediaPlayer.
			return prepared ? mediaPlayer.isPlaying() : false;
		}

	
		
		/**
		 * <p>Get duration of source</p>
		 */
		public long getDuration(){
			long duration = 0;
			
			// Any exception from the player yields 0.
			try{
				if( mediaPlayer != null ) {
					duration = mediaPlayer.getDuration();
				}
			}catch(Exception e)
			{
				
			}
			
			return duration;
		}
		
		/**
		 * <p>Get current position of playing source</p>
		 */
		public int getCurrentPosition(){
			int currentPosition = 0;
			
			try{
				if( mediaPlayer != null ) {
					currentPosition = mediaPlayer.getCurrentPosition();
				}
			}catch(Exception e) {
				
			}
			
			return currentPosition;
		}
		
		
		/**
		 * <p>Release the player</p>
		 */
		public void release(){
			if(mediaPlayer!=null)
				mediaPlayer.release();
		}
		
		MediaPlayer mediaPlayer;
		final ListeningBookController manager;
		/**
		 * Set true only after a successful synchronous prepare; cleared by stop, prepare and
		 * clearPrepared.
		 */
		boolean prepared;
		MediaPlayer.OnBufferingUpdateListener bufferingListener;
		MediaPlayer.OnCompletionListener completionListener;
		MediaPlayer.OnErrorListener errorListener;
		MediaPlayer.OnPreparedListener preparedListener;
		Handler handler;
	}
