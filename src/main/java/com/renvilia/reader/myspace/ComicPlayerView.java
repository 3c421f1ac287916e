/*
 * Shows comic pages by driving a BasePlayer: start() picks the player from the file extension, and
 * the player pulls page bytes through fetchData() from a local file range, a one-shot data file or
 * the network. Network replies arrive in onPageData() and wait in dataCache, keyed "offset-end",
 * until fetchData() is called again for that range; pendingRequests keeps a range from being
 * requested twice. Outside .p2f mode a background thread ticks the player, redraws and counts how
 * long data has been awaited. UI work is posted as numbered messages to UpdateProgressHandler,
 * which start() creates.
 */
package com.renvilia.reader.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvilia.reader.drm.CredentialStore;
import com.renvilia.reader.drm.ErrorToaster;
import com.renvilia.reader.fetch.callback.FetchErrorListener;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginManager;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ComicPlayerView extends RelativeLayout implements FetchErrorListener, PageDataListener, Runnable {
	
	protected int screenWidth;
	protected int screenHeight;
	/** The screen height, where the tap zones of the reader end. */
	int height;
	/** Set once the player has started showing pages, so the page count can be shown. */
	boolean pagesReady = false;
	/** Set when the player reports that the content key is missing; the reader tells the user on exit. */
	boolean reserveUnavailable = false;
	Context context;
	private UpdateProgressHandler handler;
	/**
	 * Holds the "offset-end" keys of network reads that were sent but not yet answered;
	 * onPageData() removes them, and fetchData() returns null while a key is still here.
	 */
	private Vector pendingRequests = new Vector();	// 写队列，当发起数据读请求后，将读请求放入此队列
	/**
	 * Network replies keyed the same way, waiting for fetchData(); an entry is removed when taken,
	 * and the whole map is cleared by stop() and start().
	 */
	private Hashtable dataCache = new Hashtable();	// 缓冲区，当前使用的数据
	/**
	 * Last page the UI side recorded; run() posts message 2 whenever the player's current page
	 * differs from it.
	 */
	int playedOffset = 0;
	/**
	 * Set by pause(); while set, seekTo() resets playback first, and onPlaybackEnded() clears it
	 * through resetPlayback().
	 */
	boolean seekPending = false;
	/**
	 * Counted in 50 ms steps by run() while waitingData is set; reset when a page starts, when
	 * setLoading() or refresh() runs, and by message 3.
	 */
	int elapsedMillis = 0;
	boolean waitingData = true;
	private boolean online;
	private Thread playerThread = null;
	private byte[] buffer = new byte[20000];
	private boolean stopped;
	private boolean finished;
	private boolean waitingForResume;
	/**
	 * -1 means no page is queued; otherwise message 0 applies the page once the player starts,
	 * outside local-file mode.
	 */
	int pendingSeekPage = -1;
	boolean seekDone = false;
	/**
	 * With 50 ms steps the counter reaches 48050 after 961 passes of run(), so message 3 is first
	 * posted on pass 962, about 48 s in.
	 */
	private static int maxWaitMillis = 48000;
	private int errorRetryCount = 0;
	private int pageIndex = 0;
	public boolean errorHandled = false;
	private ErrorToaster errorToaster;		//错误提示
	public boolean exitRequested = false;
	
	private byte[] fileData = null;
	
	public File cacheFile;	//用于从文件中读取
	public File datafile;
	private FileInputStream dataStream;
	
	private boolean fileErrorShown = false;
	
	private String datafilePath = null;			//保存章节内容数据文件路径
	private String dataPath;					//数据源文件路径
	public BasePlayer player;
	
	private CommonContentManager contentManager = null;
	public boolean playing = false; 
	private boolean sleepAfterLoad = false;
	
	public static boolean playbackEnabled = true;
	/**
	 * Static, so shared by every instance: set by seekTo() when a paused reader seeks, so that
	 * onPlayStarted() pauses again once the new page is up.
	 */
	public static boolean resumePending = false;
	boolean useLocalFile = false;
	/**
	 * Set on entry to fetchData(); while it is set in local-file mode, bytes from onPageData() or
	 * setDatafilePath() go straight to the player instead of the cache.
	 */
	private boolean fetchPending = false;	//是否有数据还在等待加载
	public int readingMode = 0;

	/**
	 * Reads the display size once. The context must be an Activity, since it is cast here for
	 * ErrorToaster and later for the players and runOnUiThread().
	 */
	public ComicPlayerView(Context cnx) {
		super(cnx);
		context = cnx;

		//根据分辨率设置屏幕宽高
		DisplayMetrics dm = getContext().getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		height = screenHeight;

		errorToaster = ErrorToaster.getInstance((Activity) context);//错误提示
		fileErrorShown = false;
	}

	
	/**
	 * Reads range bytes from offset in the file at dataPath, opening and closing the file on every
	 * call. If the file ends before the range is filled, the EOFException is swallowed and the
	 * partly filled array is returned; any other failure posts message 5, which shows a data-file
	 * error and closes the reader, and returns null or the partial array depending on whether the
	 * array was already made.
	 */
	private byte[] readFileRange(int offset, int range){
		FileInputStream fStream = null;
		DataInputStream dStream = null;
		byte[] block = null;
		try {
			fStream = new FileInputStream(dataPath);
			dStream = new DataInputStream(fStream);
			if(offset > 0 && dStream.skip(offset) != offset){
				
			}	
			block = new byte[range];
			dStream.readFully(block);
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		}
		if (fStream != null) {
			try {
				fStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (dStream != null) {
			try {
				dStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return block;
	}
	
	/**
	 * Blocks the player thread until notifyResume() clears the flag; the loop guards against
	 * spurious wake-ups, and wait() releases this object's monitor so the other synchronized
	 * methods can run meanwhile.
	 */
	private synchronized void waitForResume() {
		waitingForResume = true;
		while (waitingForResume) {
			try {
				wait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wakes the thread parked in waitForResume(); start() uses it to restart a stopped thread,
	 * markFinished() to let it exit.
	 */
	private synchronized void notifyResume() {
		waitingForResume = false;
		notifyAll();
	}

	/**
	 * Reads the whole file at datafilePath and then deletes it, so each data file is consumed
	 * once. Returns null if the file is missing or reading fails. An empty file yields an empty
	 * array and posts message 5, but only the first time after setDatafilePath() resets
	 * fileErrorShown.
	 */
	private synchronized byte[] readDataFile() {
		Logger.logInfo("ComicReader", "ComicPlayerView.fetchPartContentData() entered");
		byte[] data = null;
		try {
			datafile = new File(datafilePath);
			if (datafile.exists()) {
				int fileLength = 0;
				dataStream = new FileInputStream(datafile);
				DataInputStream dataInStream = new DataInputStream(dataStream);
				fileLength = (int) datafile.length();
				if(fileLength == 0 ){
					if(!fileErrorShown){
						handler.sendEmptyMessage(5);
						fileErrorShown = true;
					}
					
				}
				data = new byte[fileLength];
				dataInStream.readFully(data);
				if (dataStream != null) {
					try {
						dataStream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				datafile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * While the reader exists and CM_Utility reports no mobile network, launches login and returns
	 * null without touching pageIndex. Otherwise stores the offset, narrowed to int, as pageIndex,
	 * which onError() reuses for 401 retries, and asks CredentialStore for the key with this view
	 * as listener.
	 */
	public String getCEKey2(long offset) {
		String key = null;
		if(ComicReader.appInstance()!=null&&!CM_Utility.isMobileNetwork()){
			LoginManager.launchLoginWith(context, LoginManager.getLoginOption(), ComicReader.appInstance().onLoginResult);
		}else{
			pageIndex = (int)offset;
			if (ComicReader.appInstance() != null) {
				key = CredentialStore.getInstance(ComicReader.appInstance()).getCredential(pageIndex, this);
			}
			Logger.logDebug("ComicReader", "ComicPlayerView getCEKey() key = " + key);
		}
		return key;
	}

	/**
	 * Halts and drops the player together with its content manager and cached replies; the stopped
	 * flag makes run() park in waitForResume() on its next pass instead of ending the thread.
	 */
	public void stop() {
		stopped = true;
		if(player!=null){
			player.stop();
			player = null;
			contentManager = null;
			dataCache.clear();
		}
		fetchPending = false;
	}

	@Override
	public void onError(int errorCode) {
		Logger.logInfo("ComicReader", "ComicPlayerView.handleError(errorCode=" + errorCode + ") entered");
		switch (errorCode) {
		case 0:
			break;
		case 401:
			errorRetryCount++;
			if (errorRetryCount < 3) {
				if(ComicReader.appInstance() != null) CredentialStore.getInstance(ComicReader.appInstance()).getCredential(pageIndex, this);
				break;
			}
		default: //其他错误统一在这里处理，提示错误
			// Offline reading with a working network switches to an online page request (code 26)
			// for the current page and block; errorHandled then stops run() from posting its
			// timeout message.
			if(ComicReader.appInstance() != null && !ComicReader.isOnLine && NetworkUtil.isNetworkAvailable(context)){ // 切换到在线阅读
				errorHandled = true;
				String offset = ComicReader.appInstance().getPageId();// 当前页码
				int realOffset = Integer.parseInt(ComicReader.appInstance().getBlockId());
				CM_Utility.sendRequestNoCache(26, ApiRequestBuilder.getInstance()
						.buildPageUrl(null, ComicReader.appInstance().getContentId(),ComicReader.appInstance().chapterId, 
								offset, realOffset), ScreenType.COMIC_READER);

				// 记录
				ComicReader.appInstance().recordRequest();

			}else{
				// Otherwise the reader is closed and the error code is shown.
				exitRequested = true;
				if(ComicReader.appInstance() != null) ComicReader.appInstance().finish();
				Logger.logDebug("ComicReader", "ComicPlayerView.handleError(errorCode=" + errorCode + "), network is not available, exit reading");
				errorToaster.showError(errorCode);
			}
		}
	}

	@Override
	public void onPageData(int state, ContentRequest rd, byte[] data) {
		
		// Replies that come before the reader has finished initializing are dropped, and their
		// pending keys stay queued.
		if(ComicReader.appInstance() == null || !ComicReader.appInstance().hasInitialized){
			Logger.logError("ComicReader", "ComicPlayerView.dataReceived() error state");
			return;
		}
		
		// Replies for any path other than dataPath, compared ignoring case, are dropped so they
		// cannot enter the cache.
		if (rd.uri == null || !rd.uri.equalsIgnoreCase(dataPath)) {	// check URL
			Logger.logError("ComicReader", "ComicPlayerView.dataReceived() error state");
			return;
		}
		// Builds the same key as fetchData(): offset 1000 with size 500 gives "1000-1500".
		String dataRange = rd.offset + "-" + (rd.offset + rd.size);
		Logger.logInfo("ComicReader", "ComicPlayerView.dataReceived(state=" + state + ",rd.req=" + dataRange
				+ ", data length=" + (data == null ? 0 : data.length) + ") entered");

		for (int i = 0; i < pendingRequests.size(); i++) {
			String request = (String) pendingRequests.elementAt(i);
			if (request.equals(dataRange)) {
				pendingRequests.removeElement(request);
			}
		}
		if (data != null && player != null) { 
			// A waiting local-file fetch gets the bytes directly; otherwise they wait in dataCache
			// until fetchData() asks for this exact range. Null data, or no player, leaves nothing
			// cached.
			if (useLocalFile && fetchPending) {	// 本地文件读取
				player.setData(data);
				fetchPending = false;
			} else {
				dataCache.put(dataRange, data); // 放入缓冲区中
			}
		}
	}

	/**
	 * Resets the once-only empty-file warning, then, if a local-file fetch is waiting, consumes
	 * and deletes the new data file at once and hands its bytes to the player.
	 */
	public void setDatafilePath(String path){
		Logger.logInfo("ComicReader", "ComicPlayerView.setDatafilePath(datafilePath=" +path + ") entered");
		fileErrorShown = false;
		this.datafilePath = path;
		//设置完后、立即读取数据，然后销毁
		if (useLocalFile && fetchPending) {
			byte[] fileData = readDataFile();
			if(fileData != null && player != null){
				fetchPending = false;
				player.setData(fileData);
				fetchPending = false;
			}
		}
	}
	
	/**
	 * Sets up reading of filePath from page pageIndex; ComicReader.appInstance() must be non-null
	 * here. The ".p2f" extension, ignoring case, selects P2fComicPlayer, hides the controls and
	 * starts no thread; any other extension selects ComicNsPlayer with the ticking thread. It must
	 * run before fetchData() or any callback that posts to handler.
	 */
	public void start(String filePath, boolean isOnline, int pageIndex, String extName) {
		Logger.logInfo("ComicReader", "ComicPlayerView.start(path=" + filePath + ", isOnline=" + isOnline
				+ ", page=" + pageIndex + ") entered, not find file Path =" + dataPath);
		this.dataPath = filePath;
		this.online = isOnline;
			if(".p2f".equalsIgnoreCase(extName)){
				useLocalFile = true;
				ComicReader.appInstance().setControlVisible(false);
			}else{
				useLocalFile = false;
				ComicReader.appInstance().setControlVisible(true);
			}
		seekPending = false;
		playing = false;
		pagesReady = false;
		pendingSeekPage = -1;
		seekDone = false;
		// Stopping the previous player also clears the cache and the pending-fetch flag before the
		// new player is made.
		if(player != null){
			stop();
			player = null;
		}
		if(useLocalFile){
			player = new P2fComicPlayer(screenWidth, screenHeight, (Activity) context, this, isOnline);
		}else{
			player = new ComicNsPlayer(screenWidth, screenHeight, (Activity) context, this, isOnline);
		}
		if (contentManager == null)
			contentManager = new CommonContentManager();
		// Made once and kept across later start() calls.
		if (handler == null)
			 handler = new UpdateProgressHandler(this);
		if(!online){
			try{
				cacheFile = new File(this.dataPath);
			}catch(Exception e){
				Logger.logError("ComicReader", "ComicPlayerView.start(), not find file Path =" + this.dataPath);
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG).show();
				if(ComicReader.appInstance() != null){
					ComicReader.appInstance().finish();
				}
			}
		}
		elapsedMillis = 0;
		if (player != null) {
			dataCache.clear();
			player.turnPage(pageIndex);
		}
		stopped = false;
		finished = false;
		// The first non-local start creates the thread; later starts wake the existing thread,
		// which is parked in waitForResume() after stop().
		if(!useLocalFile){
			if (playerThread == null) {
				playerThread = new Thread(this, "ComicThread");
				playerThread.start();
			} else {
				notifyResume();
			}
		}
	}

	public void setPlaying(boolean isPlaying) {
		playing = isPlaying;
		if(isPlaying && ComicReader.appInstance() != null){
			ComicReader.appInstance().scheduleUpdate();	// 开始阅读时，启动监听器
		}
	}

	/**
	 * Returns length bytes at offset, or null when they are not here yet; a network reply is kept
	 * in dataCache for a later call with the same range. Offline, the range is read from the file
	 * at dataPath. Online with offset -1, the whole one-shot data file at datafilePath is returned
	 * and deleted.
	 */
	public byte[] fetchData(int offset, int length) {
		Logger.logInfo("ComicReader", "ComicPlayerView.fetchData(offset=" + offset + ", length=" + length + ") entered");
		
		if(dataPath == null) return null;
		try {
			// Cleared again only on paths that return bytes, so a null return leaves it set for
			// onPageData() and setDatafilePath().
			fetchPending = true;
			if (!online) {	// 文件读取
				fileData = readFileRange(offset, length);
				if(fileData != null){	// 返回非空，说明读取已执行
					fetchPending = false;
				}
				return fileData;
			}
			if (offset != -1) {
				// Must match onPageData(): offset 2048 with length 1024 gives "2048-3072".
				String dataRange = Integer.toString(offset) + '-' + Integer.toString(offset + length);
				buffer = null;
				buffer = (byte[]) dataCache.get(dataRange);	// 查看缓冲区数据
				if (buffer != null) {
					dataCache.remove(dataRange);
					Logger.logInfo("ComicReader", "ComicPlayerView.fetchData(offset=" + offset + ", length=" + length
							+ ") returned, data length=" + buffer.length);
					fetchPending = false;
					return buffer;
				}
				// A range already requested is not sent again; the caller gets null until the
				// reply is cached.
				int size = pendingRequests.size();
				for (int i = 0; i < size; i++) {
					String pendingRequest = (String) pendingRequests.elementAt(i);
					if (pendingRequest.equals(dataRange)) { // 匹配读请求，如果匹配，返回空
						Logger.logInfo("ComicReader", "ComicPlayerView.fetchData(offset=" + offset + ", length="
								+ length + ") returned null, data request is in handling queue");
						return null;
					}
				}
				// The key is queued before the request, so a second call for this range while it
				// is in flight returns null above.
				if(WlanAuthManager.isProxyAvailable()){
					pendingRequests.add(dataRange);
					ContentRequest rd = new ContentRequest(dataPath, 0, offset, length);
					int contentResult = -1;
					int retryCount = 0;
					// Up to three tries while getContent() returns -1, 80 ms apart; 1 ends the
					// loop at once, any other value ends it after one pause, and a third -1 posts
					// message 6, which shows the online data error and closes the reader.
					while (contentResult == -1 && retryCount < 3) {
						retryCount++;
						contentResult = contentManager.getContent(this, rd, ScreenType.COMIC_READER);
						Logger.logInfo("ComicReader", "ComicPlayerView.fetchData(offset=" + offset + ", length="
								+ length + ") requesting data from contentManager,  contentResult =" + contentResult);
						if (contentResult == 1) {
							break;
						}
						if (retryCount >= 3) {
							handler.sendEmptyMessage(6);
							break;
						}
						Thread.sleep(80);
					}
				} else {
					// Without the proxy, the wait timeout is switched off, a broadcast is sent
					// unless ErrorDialog.dismissDialogs() returns true, and run() is asked to
					// sleep one extra second.
					waitingData = false;
					if(!ErrorDialog.dismissDialogs(context)){
						Intent errorIntent = new Intent("com.renvilia.reader.txcf.COMICREADER");
						context.sendBroadcast(errorIntent);
					}
					try {
							sleepAfterLoad = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (datafilePath != null) {
					byte[] fileData = readDataFile();
					if(fileData != null){
						fetchPending = false;
					}
					return fileData;
			}
		} catch (Exception e) {
			Logger.logDebug("ComicReader", e.getMessage());
			e.printStackTrace();
			if (ComicReader.appInstance() != null)
				ComicReader.appInstance().finish();
		}
		return null;
	}

	/**
	 * Wakes the player thread if it is parked; it leaves run() when the loop next checks finished,
	 * after its current pass.
	 */
	public void markFinished() {
		finished = true;
		notifyResume();
	}

	public void setDataPath(String originPath) {
		this.dataPath = originPath;
	}

	public void setPagingEnabled(boolean enabled) {
		if (player != null) {
			player.setTwoPage(enabled);
		}
	}
	
	public void setPageOffset(int offset){
		if(player != null){
			player.setIntervalMillis(offset);
		}
	}
	
	public void reportProgress(int offset, int size) {
		if (ComicReader.appInstance() != null) {
			ComicReader.appInstance().updateSeekBar(offset, size);
		}
	}

	/**
	 * Records the current page as playedOffset and sets seekPending, so a following seekTo()
	 * resets playback first.
	 */
	public void pause() {
		if (player != null){
			player.start();
			playedOffset = player.getCurrentPage();
		}
		seekPending = true;
	}

	public void setZoomFit(boolean enabled) {
		if (player != null) {
			player.setAutoTurn(enabled);
		}
	}

	/**
	 * After pause(), resets playback and sets resumePending so onPlayStarted() pauses again once
	 * the new page starts; seekDone makes message 0 check the paused state again.
	 */
	public void seekTo(int pageIndex) {
		if(player != null){
			if(seekPending){
				resetPlayback();
				resumePending = true;
			}else {
				resumePending = false;
			}
			player.adjustPage(pageIndex);
			seekDone = true;
		}
	}

	/**
	 * Pauses the player, clears the paused-seek flag and sets playedOffset back to 0.
	 */
	public void resetPlayback() {
		if (player != null) {	
			player.pause();
		}
		seekPending = false;
		playedOffset = 0;
	}
	
	/**
	 * Shows the given page; page 0 starts again from the first page.
	 */
	public void setCurrentPage(int page) {
		if (player != null) {
			player.turnPage(page);
		}
	}

	/**
	 * After the connection is back, waiting for data starts again from zero.
	 */
	public void refresh() {
		errorHandled = false;
		elapsedMillis = 0;
		postInvalidate();
	}

	public void setStopped(boolean stopped){
		this.stopped = stopped;
	}

	public void setVolume(int pageIndex) {
		if (player != null) {
			player.seekTo(pageIndex);
		}
	}

	public int getCurrentOffset() {
		return player != null ? player.getCurrentPage() : 0;
	}

	public void setOnline(boolean online) {
		this.online = online;
		Logger.logError("ComicReader", "ComicPlayerView.setOnline(mIsOnLine="+this.online+")");

	}
	
	public void setReadingMode(int mode){
		this.readingMode = mode;
	}

	public int getTotalLength() {
		if (player != null)
			return player.getPageCount();
		else
			return 0;
	}

	/**
	 * Maps player failure codes to handler messages: -2 to 7 and -1 to 8, both of which close the
	 * reader, and -3 to 9, which only logs, after setting reserveUnavailable. Other codes are
	 * ignored.
	 */
	public void notifyException(int status) {
		Logger.logInfo("ComicReader", "ComicPlayerView.notifyException(), errorCode=" +  status);
		switch(status){
		case -2:	//不够用内存
			handler.sendEmptyMessage(7);
			break;
		case -1:	//漫画渲染库加载失败
			handler.sendEmptyMessage(8);
			break;
		case -3://key is NULL
			reserveUnavailable = true;
			handler.sendEmptyMessage(9);
		    break;
		}
	}
	
	
	/**
	 * Records the page before turning; once the player's page changes, run() posts message 2 and
	 * the handler records the new page.
	 */
	public void showPrevPage() {
		if (player != null) {
			playedOffset = player.getCurrentPage();
			player.prevPage();
		}
	}

	public void showNextPage() {
		if (player != null) {
			playedOffset = player.getCurrentPage();
			player.nextPage();
		}
	}

	/**
	 * Clears a paused seek and posts message 4, which calls onStartReading() on the reader.
	 */
	public void onPlaybackEnded() {
		if(seekPending){
			resetPlayback();
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Called once a page is up: stops the wait timeout, posts message 0 to apply any queued seek
	 * and hide the loading state, and pauses again after a paused seek.
	 */
	public void onPlayStarted() {
		pagesReady = true;
		elapsedMillis = 0;
		waitingData = false;
		handler.sendEmptyMessage(0);
		if(resumePending){
			pause();
			resumePending = false;
		}
	}

	/**
	 * Turns the wait timeout on; a seek made while paused is marked pending again so the next
	 * message 0 pauses again. The loading state is requested only while the reader's panel is
	 * shown, and ComicReader.appInstance() must be non-null.
	 */
	public void requestingData() {
		Logger.logInfo("ComicReader", "ComicPlayerView.requestingData() entered");
		if(resumePending){
			seekPending = true;
		}
		waitingData = true;
		if(!ComicReader.appInstance().isPanelHidden()) handler.sendEmptyMessage(1);
	}

	public int getPlayedOffset() {
		return playedOffset;
	}

	/**
	 * Marks the view as waiting for data, or not; the wait timeout counts only while waiting.
	 */
	public void setLoading(boolean loading) {
		waitingData = loading;
		elapsedMillis = 0;
	}

	public void enableWaiting() {
		waitingData = true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (player != null && playing) {
			player.draw((Canvas) canvas); 
		}
	}

	@Override
	public void run() {
		while (!finished) {
			
			if (stopped) {
				Logger.logError("ComicReader", "ComicPlayerView.run(), mStop is " + stopped);
				waitForResume();
			}
			
			try {
				// Message 2 is posted on every pass until the UI thread updates playedOffset; a
				// negative playedOffset turns the check off.
				if (playedOffset >= 0 && player != null && player.getCurrentPage() != playedOffset) {
					handler.sendEmptyMessage(2);
				}
				if(player != null){
					player.tick();
				}
				postInvalidate();
				Thread.sleep(50);
			} catch (Exception e) {
				Logger.logError("ComicReader", "ComicPlayerView.run() Exception");
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getString(R.string.logical_uadate_error),
								Toast.LENGTH_LONG).show();
					}
				});
				if(ComicReader.appInstance() != null){
					ComicReader.appInstance().finish();
				}
			}
			// Trace: the counter climbs 0, 50, …, 48000, 48050; the next pass is over
			// maxWaitMillis and posts message 3 on every pass until the handler clears waitingData
			// or errorHandled is set.
			if (waitingData) {
				if (elapsedMillis <= maxWaitMillis) {
					elapsedMillis += 50;
				} else if(!errorHandled){	// 超时，不再等待
					handler.sendEmptyMessage(3);
				}
			}
			// Set by fetchData() when the proxy is unavailable; gives one extra one-second sleep,
			// then is cleared.
			if (sleepAfterLoad) {
				try {
						Thread.sleep(1000);
				} catch (Exception e) {
					Logger.logDebug("ComicReader", "ComicPlayerView.run() sleep has Exception");
					e.printStackTrace();
				}
				sleepAfterLoad = false;
			}
		}
	}	
}
