/*
 * Plays an audio chapter while it is still downloading into a local file. Download events arrive
 * through onTotalSizeKnown, notifyDownloadedBytes, onDownloadComplete and reportException, which
 * hand UI work to handler as runnables. Buffering ends once 40960 bytes are in. Each time the
 * player reaches the end of the partial file, it either reloads the grown file at the same spot or
 * waits in CONTINUE_BUFFERING. Positions are in milliseconds and map to file bytes at four bytes
 * per millisecond. startOffset marks where the current download began. mediaState, the interrupted
 * flag and the shared mediaPlayer field tie the listeners, runnables and controls together.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvilia.reader.txcf.common.TimeUtil;
import com.renvilia.reader.txcf.model.ProductInfo2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ListeningBookPlayer {
	
	/**
	 * Bound to the thread that builds this player; the updaters and the ready, refresh and update
	 * runnables are posted to it. destroy sets it to null, which most posting methods check for.
	 */
	protected Handler handler = new Handler();
	/**
	 * Receives numeric message codes for dialogs and errors: 2, 5 and 7 from this class, and
	 * passed-through exception types. destroy sets it to null.
	 */
	PlayerMessageHandler uiHandler = null;	
	StreamDownloadHelper downloader = null;
	protected MediaPlayer mediaPlayer = null;
	/**
	 * Holds the player rebuilt in seekTo2 before it becomes mediaPlayer.
	 */
	MediaPlayer tempPlayer = null; 	
	/**
	 * Working slot of createPlayer; it is null after a failed create.
	 */
	private MediaPlayer newPlayer = null;
	/**
	 * Set only by pausePlayback. As a result, resumePlayback restarts only playback that
	 * pausePlayback itself paused, not a pause made through togglePlayPause.
	 */
	private boolean pausedByUser = false;
	/**
	 * Duration in ms of the partial file that just played out, set in transferToPlayer.
	 * TransferPreparedListener seeks to it and then sets it back to 0.
	 */
	int curPosition = 0;
	protected Runnable pendingTask = null;
	/**
	 * createPlayer closes its own stream in finally. The stream opened in transferToPlayer stays
	 * open until TransferPreparedListener closes it after preparing.
	 */
	FileInputStream dataStream;
	Context context;	
	String sourceUrl;
	TextView timeText;	
	SeekBar seekBar;	
	TextView totalTimeText;
	TextView loadingText;
	private Button playButton;
	private Button stopButton;
	private Button nextButton;
	private Button prevButton;	
	ProductInfo2 chapterList;
	
	/**
	 * Counts bytes downloaded since startOffset, not since the start of the file; startStreaming2
	 * resets it to 0.
	 */
	long downloadedBytes;
	long totalSize=0;
	public long durationMs=0;
	/**
	 * Last seek target in ms; getCurrentPosition returns it while no player exists.
	 */
	private long lastSeekPosition = 0;  		 
	int playPosition = 0;
	
	/**
	 * Millisecond position in the whole chapter where the current download and its local file
	 * begin. Player positions are relative to it.
	 */
	long startOffset;
	
	PlayerState mediaState = PlayerState.UNINITIALIZED;
	
	boolean downloadComplete=false;
	/**
	 * Cleared by reportException on a network loss and restored by startStreaming2 or
	 * setNetworkState. seekTo2 and transferToPlayer read it to choose between restarting and
	 * waiting.
	 */
	boolean networkConnected = true; 
    /**
     * Once set, the download callbacks return at once; nothing in this class clears it again.
     */
    private boolean interrupted = false;
	/**
	 * Set when the final part plays out. It makes setControlsEnabled show the play icon and ends
	 * progress polling.
	 */
	protected boolean playbackFinished;
	public boolean hasNext=false;
	
	public ListeningBookPlayer(Context context, TextView timeText,
			TextView totalTimeText, SeekBar seekBar,TextView loadingTextView, Button playButton,
			Button stopButton, Button nextButton, Button prevButton) {
		super();
		this.context = context;
		this.timeText = timeText;
		this.seekBar = seekBar;
		this.totalTimeText = totalTimeText;
		this.loadingText = loadingTextView;
		this.playButton=playButton;
		this.stopButton=stopButton;
		this.nextButton=nextButton;
		this.prevButton=prevButton;
		uiHandler = new PlayerMessageHandler(this);
				
		// Deletes a downloadingMedia.dat left from an earlier session, or creates the folder if it
		// does not exist.
		String filePath = context.getApplicationContext().getFilesDir()
				.getAbsolutePath()
				+ "Reader_txcf/Books/";
		File myFilePath = new File(filePath);
		if (myFilePath.exists()) {
			File tmpFile = new File(filePath, "downloadingMedia.dat");
			if ((tmpFile != null) && tmpFile.exists()) {
				tmpFile.delete();
			}
		}else{
			myFilePath.mkdirs();
		}
		
		// The downloader singleton is bound to this player and its thread is started last, after
		// every UI reference and uiHandler is assigned.
		downloader = StreamDownloadHelper.getInstance(this);		
        downloader.startDownloadThread();
	}
			
	/**
	 * Returns a float percentage; for example, 20480 of 40960 gives 50. A zero denominator gives
	 * infinity or NaN, which the callers' (0, 100] test rejects, so the loading text is hidden.
	 */
	private float percentOf(long numerator, long denominator) {
		return ((float) numerator / denominator) * 100;
	}
	
	/**
	 * Builds a player over the download file and prepares it synchronously; a null file returns an
	 * unprepared player. On an IO, argument or runtime failure it sends message 5 and discards the
	 * player. It then calls resetPlayer, which streams again from offset 0, and returns null. The
	 * stream is closed in finally either way.
	 */
	MediaPlayer createPlayer(File file) {
		newPlayer=new MediaPlayer();
		try {
			if (file != null) {
				dataStream = new FileInputStream(file);
				newPlayer.setDataSource(dataStream.getFD());
				newPlayer.prepare();
			}
		} catch (IOException e) {
			Logger.logError("ListeningBook","StreamingMediaPlayer. IOException.....");
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(5);
			}
			newPlayer.reset();
			newPlayer = null;
		} catch (IllegalArgumentException e) {
			Logger.logError("ListeningBook","StreamingMediaPlayer. IllegalArgumentException");
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(5);
			}
			newPlayer.reset();
			newPlayer = null;
		} catch (RuntimeException e) {
			Logger.logError("ListeningBook","StreamingMediaPlayer. RuntimeException");
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(5);
			}
			newPlayer.reset();
			newPlayer = null;
		} finally {
			Logger.logError("ListeningBook","StreamingMediaPlayer. finally...///..//");
			if (dataStream != null) {
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.logError("ListeningBook","StreamingMediaPlayer. close file failed");
				}
				dataStream = null;
			}
		}
		if (newPlayer == null) {
			resetPlayer();
		}
		return newPlayer;
	}	
	/**
	 * Moves the download start to newOffset in ms. It sends the cancel command, drops the current
	 * player and streams again from there; seekTo2 uses it for targets outside the buffered range.
	 */
	final void restartFromOffset(long newOffset) {
		startOffset = newOffset;
		downloader.setCommand(31);
		if (mediaPlayer!= null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaState = PlayerState.UNINITIALIZED;
		Logger.logVerbose("ListeningBook"," need starting new download ");
		startStreaming2(sourceUrl, startOffset,chapterList);
	}		
	/**
	 * Unlike restartFromOffset, it neither stops the player nor sends command 31 before streaming
	 * again.
	 */
	private void restartPlayback(long mediaResumePointMs) {
		if (mediaPlayer != null) {			
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// 从新开始播放
		startStreaming2(sourceUrl, mediaResumePointMs,chapterList);
	}	
	/**
	 * Message 2 goes out only while buffering. During playback the disconnect is just logged, and
	 * networkConnected stays false for later decisions.
	 */
	private void handleDisconnect() {
		if (mediaState == PlayerState.BUFFERING
				|| mediaState == PlayerState.CONTINUE_BUFFERING) {
			// 缓冲中,显示提醒框
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(2);
			}
		} else {
			// 已经在播放
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. disconnected, now playing, do nothing");
		}
	}	
	final void showConfirmDialog() {
		Logger.logInfo("ListeningBook", "showDialog in Listening");
		new ErrorDialog(context).onLoginError(true, "-1",new NetworkCheckCallback2(this));
	}
	/**
	 * Builds the first player over the buffered part. It uses partCompletionListener because the
	 * file may still be growing, and the play button shows the pause icon from here on.
	 */
	final void startPlayer() {
		try {
			mediaPlayer = createPlayer(downloader.getDownloadFile());
			if (mediaPlayer != null) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(completePreparedListener);
				mediaPlayer.setOnCompletionListener(partCompletionListener);
				
				playButton.setBackgroundResource(R.drawable.listenbook_pause);//图标变为pause
			}
		} catch (Exception e) {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer.startMediaPlayer(),exception: e= "
							+ e.toString());
			e.printStackTrace();
		}

	}	
	/**
	 * Runs when a partial file has played out. If the download is no more than 12000 bytes past
	 * the part's end, it restarts from that point when offline, or otherwise waits in
	 * CONTINUE_BUFFERING with play disabled. If more data is in, it reloads the grown file into
	 * the same player with prepareAsync, and transferPreparedListener resumes at curPosition.
	 */
	final void transferToPlayer() {
		long lastRangeBytes;
		try {
			if (mediaPlayer != null) {
				curPosition = mediaPlayer.getDuration();
				Logger.logDebug("ListeningBook","StreamingMediaPlayer. curPosition: "+curPosition);
			}
			// 播放完毕后，剩余大小
			lastRangeBytes = (long) (curPosition * 4.0);
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. current download bytes:"+downloadedBytes);
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. lastRangeBytes:"+lastRangeBytes);
			// Example: curPosition 10000 ms maps to 40000 bytes, so the file is reloaded only when
			// more than 52000 bytes have been downloaded.
			if (downloadedBytes <=(lastRangeBytes+12000L)) {
				if (!networkConnected) {
					Logger.logDebug("ListeningBook","StreamingMediaPlayer. network disconnected");
					// Advances the offset to where the partial file ended, so the new stream
					// resumes there.
					startOffset = startOffset+curPosition;
					restartPlayback(startOffset);
				} else {
					// 缓冲还需要一段时间
					mediaState = PlayerState.CONTINUE_BUFFERING;
					playButton.setEnabled(false);
					Logger.logDebug("ListeningBook","StreamingMediaPlayer. set to continue buffering state");
				}
				Logger.logDebug("ListeningBook","StreamingMediaPlayer..transferBufferToMediaPlayerDuringDownloading");
			} else {
				// 缓冲完毕
				Logger.logDebug("ListeningBook","StreamingMediaPlayer. can transfer file");				
				setControlsEnabled(true);				
				// UNINITIALIZED makes startProgressUpdater return early until
				// TransferPreparedListener sets PLAYING again.
				mediaState = PlayerState.UNINITIALIZED;									
				if (mediaPlayer != null) {	
						// reset returns the player to its idle state so that a new data source can
						// be set on it.
						mediaPlayer.reset();
										    
					    dataStream = new FileInputStream(downloader.getDownloadFile());    
						mediaPlayer.setDataSource(dataStream.getFD());
						mediaPlayer.prepareAsync();
						
						
				        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
						mediaPlayer.setOnPreparedListener(transferPreparedListener);
						mediaPlayer.setOnCompletionListener(partCompletionListener);		
				} else {
					Logger.logDebug("ListeningBook","StreamingMediaPlayer..transferBufferToMediaPlayerDuringDownloading, should not come here");
				}
			}
		} catch (Exception e) {
			Logger.logErrorWithThrowable("ListeningBook","Error updating to newly loaded content.",e);
		}
	}
	/**
	 * Swaps in a player over the grown download file at the old player's position. It uses
	 * completionListener, so the next end of the file finishes the chapter.
	 */
	final void replacePlayer() {
		try {
			MediaPlayer tempPlayer = createPlayer(downloader.getDownloadFile());
			if (tempPlayer != null) {
				tempPlayer.seekTo((mediaPlayer!=null)?mediaPlayer.getCurrentPosition():0);
				mediaPlayer.reset();
				mediaPlayer = null;
				mediaPlayer = tempPlayer;
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    	mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(completePreparedListener);
				mediaPlayer.setOnCompletionListener(completionListener);
			}
		} catch (Exception e) {
			Logger.logError("ListeningBook","StreamingMediaPlayer. Error updating to newly loaded content."+ e.toString());
		}
	}
	/**
	 * Full restart from offset 0, reached when createPlayer fails. It cancels the download,
	 * releases the player, removes pending runnables and clears the time and seek bar before
	 * streaming again.
	 */
	private void resetPlayer() {
		startOffset = 0;
		// cancel the downloader
		downloader.setCommand(31);

		// release mediaplayer
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaState = PlayerState.UNINITIALIZED;
		handler.removeCallbacks(progressUpdater);
		handler.removeCallbacks(bufferUpdater);
		handler.removeCallbacks(pendingTask);

		// reset the ui elements
		timeText.setText(TimeUtil.formatTime(context, 0));
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		seekBar.setEnabled(false);
		// start player with 0 offset
		startStreaming2(sourceUrl, startOffset,chapterList);
	}
	final void postPendingTask() {
		// Kept in pendingTask so that resetState and resetPlayer can remove it if it has not run
		// yet.
		pendingTask = new FullyLoadedRunnable(this);
		if (handler != null) {
			handler.post(pendingTask);
		}
	}	
	private void postBufferUpdate() {
		if (handler != null) {
			handler.post(bufferUpdater);
		}
	}
	final void finishActivity() {
		Logger.logInfo("ListeningBook","StreamingMediaPlayer.finishListeningbookActivity, enter");
		// Set first so that download callbacks arriving during shutdown are ignored.
		interrupted = true;
		cancelDownload();
		if ( mediaPlayer != null && mediaState == PlayerState.PLAYING) {
			mediaPlayer.pause();
		}
		sendBroadcastAction("com.renvilia.reader.txcf.linsteningbook.finishliteningself");
	}	
	public void setInterrupted() {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer. set interrupt flag true");
		interrupted = true;
	}
	/**
	 * Codes 1, 8 and 6 count as a network loss (code 2) when a player exists or the state is
	 * neither buffering state; && binds tighter than ||. Example: code 6 while BUFFERING with no
	 * player stays 6 and goes to uiHandler. Code 6 while PLAYING becomes 2, clears
	 * networkConnected and is only logged.
	 */
	public void reportException(int exception) {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer..reportException,type: "+exception);
		if (interrupted) {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. has interruptted, return");
			return;
		}		
		if ((exception == 1
				|| exception == 8
				|| exception == 6)
				&& (mediaPlayer != null || mediaState != PlayerState.BUFFERING
						&& mediaState != PlayerState.CONTINUE_BUFFERING)) {
			// 网络异常，更新标志
			exception = 2;
		}
		if (exception == 2) {
			networkConnected = false;
		    handleDisconnect();
		} else {
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(exception);
			}
		}
	}	
	/**
	 * Seeks from position x on a bar that is width pixels wide. offset is the target in ms across
	 * the whole chapter and seekPoint is its byte position; the other three locals are byte
	 * positions too, despite their names. Example: durationMs 600000, x 150 and width 600 give
	 * offset 150000 ms and seekPoint 600000 bytes.
	 */
	protected void seekTo2(int x, int width) {
		// 确定seek到哪里
		Logger.logDebug("ListeningBook","StreamingMediaPlayer. seekTo() enter");
		long offset = (this.durationMs * x) / width;
		long seekPoint = (long)(offset * 4.0);
		// 记录当前所有位置
		lastSeekPosition = offset;
		
		long mediaPlayerPointMs = (mediaPlayer != null) ? mediaPlayer.getDuration() : 0L;
		long currentMediaPointMs = (long)((mediaPlayerPointMs + startOffset) * 4.0);
		long currentBufferPointMs = downloadedBytes + (long)(startOffset * 4.0);
		long currentBufferPointMs2 = (long)(startOffset * 4.0);
		// 判断seek到哪个区间
		// 在loaded区间
		if (seekPoint < currentBufferPointMs
				&& seekPoint >=currentBufferPointMs2) {
			if (seekPoint < currentMediaPointMs) {
				Logger.logDebug("ListeningBook","StreamingMediaPlayer. seek to  loaded range ");
				seekBar.setEnabled(true);
				// Player positions are relative to startOffset, hence offset minus startOffset.
				mediaPlayer.seekTo((int)(offset - startOffset));
			} else {
				// 需要重新创建player播放源,播放文件
				Logger.logDebug("ListeningBook","StreamingMediaPlayer. seek to  buffered range, need to replace file");
				if (mediaPlayer != null) {					
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}				
				tempPlayer = createPlayer(downloader.getDownloadFile());
				if (tempPlayer == null) {
					Logger.logError("ListeningBook","StreamingMediaPlayer. create tmpPlayer failed!!!!!");
				} else {
					tempPlayer.seekTo((int)(offset-startOffset));
					mediaPlayer = tempPlayer;					
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnErrorListener(errorListener);
					mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
					mediaPlayer.setOnPreparedListener(completePreparedListener);
					// Once the download is complete, the new player's end is the chapter's end;
					// otherwise more parts follow.
					if (downloadComplete) {
						mediaPlayer.setOnCompletionListener(completionListener);
					} else {
						mediaPlayer.setOnCompletionListener(partCompletionListener);
					}
				}
			}
		} else {		
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. seek to unbuffered range ");
			// seek到没有缓冲好的地方
			if (networkConnected) {				
				// A target outside the buffered range starts a new download at offset. When
				// offline, message 7 is sent instead and the bar stays usable.
				restartFromOffset(offset);				
			} else {
				seekBar.setEnabled(true);				
				uiHandler.sendEmptyMessage(7);
			}
		}
	}
	/**
	 * Stores the byte size and posts DurationUpdater, which computes durationMs. The log below can
	 * run before that runnable, so it may show the previous duration.
	 */
	public void onTotalSizeKnown(long fsize) {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer., total size:"+fsize );
		if (interrupted) {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. has interruptted, return");
			return;
		}
		mediaState = PlayerState.BUFFERING;/**缓冲中**/		
		totalSize = fsize;//保存文件总大小 		
		if(handler != null)
		{  	    	
			handler.post(new DurationUpdater(this));
		}	
		Logger.logError("ListeningBook","StreamingMediaPlayer. total time: "+this.durationMs);
	}
	
	public void sendBroadcastAction(String action) {
		Intent intent = new Intent(action);
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	/**
	 * Starts a new stream of sourceUrl at offset ms, clamping negative offsets to 0. It resets the
	 * per-stream counters and flags, shows 0% loading, disables the controls and sends message 30
	 * to the downloader. It ends in BUFFERING, the state notifyDownloadedBytes waits on.
	 */
	public void startStreaming2(String sourceUrl, long offset,ProductInfo2 chapterList) {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer..startStreaming(), enter");
		
		startOffset = offset;
		if(startOffset<0)
		{
			Logger.logDebug("ListeningBook","StreamingMediaPlayer..startStreaming(), mOffset: "+startOffset+" <0,!!!!!");
			startOffset=0;
		}
		this.sourceUrl = sourceUrl;

		mediaState = PlayerState.UNINITIALIZED;
		downloadComplete = false;
		downloadedBytes = 0;		
		networkConnected = true;
		
		this.chapterList=chapterList;		
		
		// 显示loading提示
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText(context.getString(R.string.listen_book_loading)+"0"+context.getString(R.string.listen_book_percent));

		setControlsEnabled(false);
		
		downloader.sendMessage(30);
		
		mediaState = PlayerState.BUFFERING;/**缓冲中 **/		
	}
	public void setNetworkState(boolean state) {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer..setNetworkState, enter, state: "+state );
		networkConnected = state;
	}
	public void cancelDownload() {
		downloader.setCommand(31);
		downloader.sendMessage(40);
	}
	/**
	 * While BUFFERING, this shows progress toward 40960 bytes, or toward the rest of the file if
	 * that is shorter. Once 40960 bytes are in, it switches to PLAYING and posts ReadyRunnable.
	 * While CONTINUE_BUFFERING, it counts only bytes past the finished part; at 40960 such bytes
	 * it sets UNINITIALIZED and posts UpdateRunnable.
	 */
	public void notifyDownloadedBytes(long downbytes) {
		Logger.logVerbose("ListeningBook","StreamingMediaPlayer..notifyDownloadedBytes, bytes: "+downbytes);
		if (interrupted) {//如果用户中断下载
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. has interruptted, return");
			return;
		}
		downloadedBytes = downbytes;//下载进度
		postBufferUpdate();//更新seekBar进度 		
		if (mediaState == PlayerState.BUFFERING) {//如果播放状态为缓冲 
			//缓冲之前已经播放的时间，经过转换成字节 
			long start_bytes = (long) (startOffset  * 4.0);
			
			//剩余要下载的字节数 	
			long leftbytes = totalSize - start_bytes >= 40960L ? 40960L: (totalSize-start_bytes) ;
	 		
			//算出下载进度百分比
			float per = percentOf(downloadedBytes,leftbytes);	 	
	 		if (per > 0 && per <= 100) {
				String myString = "" + (int) per;
				Logger.logDebug("ListeningBook","StreamingMediaPlayer.percent: " + myString + "%");
				loadingText.post(new LoadingTextUpdater(this,myString));
			} else {
				loadingText.post(new HideLoadingTextRunnable(this));
			}
		
			//已经缓冲了10s左右
			if (downloadedBytes >= 40960L) {
				mediaState = PlayerState.PLAYING;/**缓冲完毕 **/				
				if (handler != null) {
					handler.post(new ReadyRunnable(this));
				}			}
		} else if (mediaState == PlayerState.CONTINUE_BUFFERING) {//如果播放暂停，再次缓冲
			//已经缓冲的字节数
			long currentPlayedBytes = downloadedBytes - (long) (curPosition * 4.0);
			//剩余要缓冲的字节数 （要网络连接足够稳定，才能接着播放）
			long leftBytes = (totalSize - (long) (curPosition * 4.0)) >= 40960L ? 40960L: totalSize - (long) (curPosition * 4.0);
			float per = percentOf(currentPlayedBytes, leftBytes);
			if (per > 0 && per <= 100) {
				String myString = "" + (int) per;
				Logger.logDebug("ListeningBook","StreamingMediaPlayer. new percent: " + myString + "%");
				loadingText.post(new ShowLoadingTextRunnable(this,myString));
			} else {
				loadingText.post(new HideLoadingRunnable(this));
			}
			//已经缓冲了10s左右
			if (currentPlayedBytes >= 40960L) {
				mediaState = PlayerState.UNINITIALIZED;/**设置MediaPlayer状态为未知**/		
				if (handler != null) {
					handler.post(new UpdateRunnable(this));
				}				
			}
		}
	}
	/**
	 * Next and previous are enabled only here, depending on chapterList.getAuthor() and
	 * getProductPrice() being non-null. If those are null, the buttons keep the state that the
	 * disabled branch left them in.
	 */
	protected void setControlsEnabled(boolean enabled) {
		if (enabled) {
			
			playButton.setEnabled(true);
			if(playbackFinished){
				playButton.setBackgroundResource(R.drawable.listenbook_play);
			}else{
				playButton.setBackgroundResource(R.drawable.listenbook_pause);
			}
			
			loadingText.setVisibility(View.INVISIBLE);
			
			stopButton.setEnabled(true);/**停止按钮，可用**/
			stopButton.setBackgroundResource(R.drawable.listenbook_stop);
			
			seekBar.setEnabled(true);/**拖动条，可用**/	

			if(chapterList!=null){
				if(chapterList.getAuthor() != null){//如果有下一章 
					hasNext=true;
					/**下一章按钮，可用**/
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.listenbook_next);
				}
				if(chapterList.getProductPrice() != null){//如果有上一章
					/**上一章按钮，可用**/
					prevButton.setEnabled(true);
					prevButton.setBackgroundResource(R.drawable.listenbook_pre);
				}
			}

		} else {			
			hasNext=false;
			playButton.setEnabled(false);
			loadingText.setVisibility(View.VISIBLE);
			seekBar.setEnabled(false);
			stopButton.setEnabled(false);		
			nextButton.setEnabled(false);
			prevButton.setEnabled(false);	
			
			playButton.setBackgroundResource(R.drawable.cmcc_listen_play_not);
			stopButton.setBackgroundResource(R.drawable.cmcc_listen_stop_not);
			nextButton.setBackgroundResource(R.drawable.cmcc_listen_next_not);
			prevButton.setBackgroundResource(R.drawable.cmcc_listen_prev_not);
		}
	}	
	public void destroy() {
		cancelDownload();
		// resetState runs before handler and context are nulled because it uses both.
		resetState();
		mediaPlayer = null;
		tempPlayer = null;
		handler = null;
		context = null;
		progressUpdater = null;
		pendingTask = null;		
		bufferUpdater = null;				
		uiHandler = null;
	}
	/**
	 * While still BUFFERING it posts RefreshRunnable; while waiting in CONTINUE_BUFFERING it posts
	 * the pending task. In other states only the flag changes, and PartCompletionListener and
	 * seekTo2 read it on the next completion or seek.
	 */
	public void onDownloadComplete() {
		Logger.logDebug("ListeningBook","StreamingMediaPlayer., download complete...");
		if (interrupted) {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. has interruptted, return");
			return;
		}
		downloadComplete = true;
		if (mediaState == PlayerState.BUFFERING) {
			if (handler != null) {
				handler.post(new RefreshRunnable(this));
			}			
		} else if (mediaState == PlayerState.CONTINUE_BUFFERING) {
			postPendingTask();
		}
	}
	public Context getContext() {
		return context;
	}
	public String getSourceUrl() {
		return sourceUrl;
	}
	public long getOffset() {
		return startOffset;
	}
	public void pausePlayback() {
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			mediaState = PlayerState.PAUSE;
			pausedByUser = true;
		}

	}
	public void resumePlayback() {
		// The player may have been released since pausePlayback set the flag, so it is checked
		// before use.
		if (pausedByUser && mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			mediaState = PlayerState.PLAYING;
			pausedByUser = false;
		}
	}
	//获取当前播放时间并显示  
	public void startProgressUpdater() {
		Logger.logVerbose("ListeningBook","StreamingMediaPlayer..startPlayProgressUpdater(), enter");
		if (mediaPlayer == null) {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer..startPlayProgressUpdater(), mMediaPlayer== null");
			return;
		}
		// Polling stops while a new player is being prepared; both prepared listeners call this
		// method again.
		if (mediaState == PlayerState.UNINITIALIZED) {
			Logger.logDebug("ListeningBook","StreamingMediaPlayer..startPlayProgressUpdater(), mMediaState == MEDIA_STATE.UNINITIALIZED");
			return;
		}
		if(mediaState == PlayerState.PLAYING)
		{
			if (mediaPlayer!= null) {
				playPosition = mediaPlayer.getCurrentPosition();
			}
			// Progress is in thousandths of the chapter: startOffset 30000, playPosition 15000 and
			// durationMs 90000 give 500.
			float progress=(playPosition + startOffset) * 1000.0f / durationMs;			
			long playPositionS = (startOffset + playPosition);				//Seek到的位置+已经播放的位置	
			int playPositionInt = (int)playPositionS;		
	        seekBar.setProgress((int) progress); 
			//显示当前播放时间
	        if(playPositionInt <= durationMs)
	        {
	        	timeText.setText(TimeUtil.formatTime(context, playPositionInt/1000));
	        }
	        else
	        {
	        	timeText.setText(TimeUtil.formatTime(context, durationMs/1000L));
	        }
			Logger.logVerbose("ListeningBook","StreamingMediaPlayer.duration: "+ mediaPlayer.getDuration());			
		}
			
		// After the last part, this clears the bar and stops rescheduling. Otherwise polling
		// repeats every 500 ms, even while paused, but without moving the bar.
		if(playbackFinished)
		{
			//播放结束
			Logger.logDebug("ListeningBook","StreamingMediaPlayer. startPlayProgressUpdater.....////...///");
			seekBar.setProgress(0); 
			seekBar.setSecondaryProgress(0);
			timeText.setText(TimeUtil.formatTime(context, 0));	
			return;			
		}		
		//把线程扔进队列，延迟一段时间（0.5S）后执行run方法  
		handler.postDelayed(progressUpdater, 500);//每隔0.5s执行一次run方法
	}
	/**
	 * Same end result as PlayCompletionListener: the player is released, playback is marked
	 * finished and the played-complete action is broadcast.
	 */
	protected void onPlayedComplete() {
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaState = PlayerState.UNINITIALIZED;
		playbackFinished = true;
		sendBroadcastAction("com.renvilia.reader.txcf.listeningbook.palyedcomplete");
	}
	protected void removeUpdaters() {
		if (handler != null) {
			handler.removeCallbacks(progressUpdater);
			handler.removeCallbacks(bufferUpdater);
		}
	}	
	protected void postUpdaters() {
		if (handler != null) {
			handler.post(progressUpdater);
			handler.post(bufferUpdater);
		}
	}	
	/**
	 * Returns to an idle state: clears per-stream counters, cancels the download, removes pending
	 * runnables, releases the player and deletes the download file. The controls come back with
	 * the play icon only when ListeningBookActivity.chargeMode() is non-null and its canContinue
	 * is true.
	 */
	protected void resetState() {

		downloadComplete = false;
		networkConnected = true;
		playbackFinished = false;
		startOffset =0;
		lastSeekPosition = 0;
		downloadedBytes = 0;
		totalSize = 0;
		downloader.setCommand(31);
		// remove all pending tasks
		handler.removeCallbacks(progressUpdater);
		handler.removeCallbacks(bufferUpdater);
		handler.removeCallbacks(pendingTask);
		if (mediaPlayer!= null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer= null;
		}
		downloader.deleteDownloadFile();
		// reset the ui elements
		mediaState = PlayerState.UNINITIALIZED;
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(TimeUtil.formatTime(context, 0));
		
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		seekBar.setEnabled(false);
		if(ListeningBookActivity.chargeMode()!=null&&ListeningBookActivity.chargeMode().canContinue){
			setControlsEnabled(true);
			playButton.setBackgroundResource(R.drawable.listenbook_play);
		}
	}
	/** Stops playing and the download, and clears the stream's state. */
	public void stop() {
		resetState();
	}

	/** Streams source again from offset. */
	public void startPlay(String source, long offset, boolean autoStart) {
		// Keeps the chapterList of the previous stream.
		startStreaming2(source, offset, chapterList);
	}

	/**
	 * With no player, after completion or a reset, play streams again from startOffset instead of
	 * toggling.
	 */
	protected void togglePlayPause() {
		if (mediaPlayer!=null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaState = PlayerState.PAUSE;//MediaPlayer状态为暂停			
				playButton.setBackgroundResource(R.drawable.listenbook_play);
			} else {
				mediaPlayer.start();
				mediaState = PlayerState.PLAYING;	//MediaPlayer状态为播放		
				playButton.setBackgroundResource(R.drawable.listenbook_pause);
			}
		} else {
			setControlsEnabled(false);
			loadingText.setVisibility(View.INVISIBLE);			
			startStreaming2(sourceUrl, startOffset,chapterList);
		}
	}
	/**
	 * Returns the chapter position in ms, capped at durationMs; without a player it falls back to
	 * the last seek target.
	 */
	protected long getCurrentPosition() {
		long startAt;
		if (mediaPlayer != null) {
			//Seek到的位置+已经播放的位置
			startAt = startOffset + mediaPlayer.getCurrentPosition();
			if (startAt > durationMs) {
				startAt = durationMs;
			}
		} else {
			startAt = lastSeekPosition;
		}
		return startAt;
	}
	public boolean isPlaying() {
		return (mediaState == PlayerState.PLAYING);
	}
	
	//更新seekBar进度  
	protected Runnable bufferUpdater = new SecondaryProgressUpdater(this);
	
	//获取当前播放时间并显示 
	protected Runnable progressUpdater = new StartPlaybackRunnable(this);

	//播放完毕，再次开始播放
	OnCompletionListener partCompletionListener = new PartCompletionListener(this);
	
	/**
	 * Like the other updater and listener fields, this is assigned during construction before the
	 * constructor body runs, even though it is declared at the end of the class.
	 */
	OnCompletionListener completionListener = new PlayCompletionListener(this);
	
	//开始播放，设置duration,重新播放
	OnPreparedListener transferPreparedListener = new TransferPreparedListener(this);
	
	//播放源准备完毕，可以播放
	OnPreparedListener completePreparedListener = new CompletePreparedListener(this);
	
	OnErrorListener errorListener = new StreamingErrorListener(this);
	
}
