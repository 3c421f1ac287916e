/*
 * Downloads an audio stream into a local file as a series of HTTP range requests of about 80 KiB
 * each, on a dedicated looper thread, and reports progress and error codes to a
 * ListeningBookPlayer. getInstance returns the single shared helper and binds the listener.
 * startDownloadThread starts the thread and waits for its handler; messages then drive
 * startDownload, handleNetworkEvent and quit on that thread. startDownload connects at four times
 * the playback offset and runs downloadAudioIncrement, which copies 512-byte blocks to the file
 * and requests the next range each time a chunk ends. Because the looper stays busy during a
 * download, stopping goes through setCommand(31); after a dropped link, a later reconnect event
 * resumes from the bytes already saved.
 */
package com.renvilia.reader.myspace;

import android.content.Context;
import android.net.NetworkConnectivityListener;
import android.os.Looper;
import android.os.StatFs;

import com.renvilia.reader.midlayer.http.HttpClientFactory;
import com.renvilia.reader.midlayer.http2.HttpConnection;
import com.renvilia.reader.midlayer.http2.HttpMethod;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class StreamDownloadHelper
{
	/**
	 * Context and listener are static and replaced on every getInstance call, so they refer to the
	 * latest player.
	 */
	private static Context appContext;
	private static StreamDownloadHelper instance;
	static ListeningBookPlayer listener;

	/**
	 * Volatile because DownloadThread assigns it on its own thread while startDownloadThread spins
	 * on it from the caller's thread.
	 */
	volatile DownloadHandler handler;
	private DownloadThread downloadThread;
	private DownloadState state;
	private HttpConnection httpClient;
	/**
	 * Reused across requests; only the Range entry is rewritten for each chunk.
	 */
	private Map requestHeaders;
	private InputStream inputStream;
	private String url;
	/**
	 * Playback offset as given by the listener; byte positions are derived from it by multiplying
	 * by 4.
	 */
	private long offset;
	private long fileSize;
	/**
	 * True when the current range reaches the end of the file, so end-of-stream means completion
	 * rather than the next chunk.
	 */
	private boolean rangeLimited;
	/**
	 * After connectNetwork, this is one past the last byte requested, i.e. the start of the next
	 * range.
	 */
	private long rangeEnd;
	/**
	 * Bytes written before the last stop or failure; added to the resume offset.
	 */
	private long downloadedBytes;
	/**
	 * Size of a leading ID3 tag, header included, that was skipped and never written.
	 */
	private long skippedBytes;
	private RandomAccessFile outputFile;
	private File downloadFile;

	/**
	 * 30 marks a started download; 31 asks the download loop to stop.
	 */
	private int command;

	NetworkConnectivityListener networkMonitor;
	/**
	 * False after a failed connect or read; a reconnect event resumes only in that case and only
	 * if downloaded is false.
	 */
	private boolean connected;
	private boolean downloaded;
	/**
	 * True when the total size still has to be read from the response's Content-Range header.
	 */
	private boolean hasLength;
	/**
	 * When set, downloadAudioIncrement appends to the existing file instead of starting a new one.
	 */
	private boolean resumed;
	/**
	 * Starts as UNKNOWN, so the first network event can never trigger a resume.
	 */
	private NetworkConnectivityListener.State lastNotifiedState;

	/**
	 * The checked response value must contain one of these for the download to proceed.
	 */
	private String[] audioContentTypes = new String[] { "audio/x-mpeg", "audio/mpeg", "audio/x-wav", "audio/midi" };

	private StreamDownloadHelper()
	{
		this.handler = null;
		this.downloadThread = null;
		this.state = DownloadState.IDLE;
		this.url = null;
		this.offset = 0L;
		this.fileSize = 0L;
		this.rangeLimited = false;
		this.rangeEnd = 0L;
		this.downloadedBytes = 0L;
		this.downloadFile = null;
		this.command = 0;
		this.networkMonitor = null;
		this.connected = true;
		this.downloaded = false;
		this.hasLength = true;
		this.resumed = false;
		this.lastNotifiedState = NetworkConnectivityListener.State.UNKNOWN;
		this.httpClient = HttpClientFactory.create(0, null);
		// Timeouts are in milliseconds, so both are 12 seconds.
		this.httpClient.setConnectTimeout(12000);
		this.httpClient.setReadTimeout(12000);
		this.requestHeaders = new HashMap();
		if (this.networkMonitor == null)
		{
			this.networkMonitor = new NetworkConnectivityListener();
		}
	}

	/**
	 * Creates the helper on first use; every call, including one on an existing instance, rebinds
	 * the listener and context to the given player.
	 */
	public static StreamDownloadHelper getInstance(ListeningBookPlayer player)
	{
        if (instance == null)
        {
            Logger.logDebug("ListeningBook", "StreamDownloadHelper create download thread");
            instance = new StreamDownloadHelper();
        }
		
		listener = player;
		appContext = listener.getContext();
		return instance;

	}

	/**
	 * Runs on the download thread for message 32. Only a change from NOT_CONNECTED to CONNECTED
	 * can resume a download; every other event just records the new state.
	 */
	void handleNetworkEvent(NetworkConnectivityListener network)
	{

		Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent");

		NetworkConnectivityListener.State curState = network.getState();

		Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, CurState= " + curState.toString());
		Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, mLastNotifiedState= " + lastNotifiedState.toString());

		if ((lastNotifiedState == NetworkConnectivityListener.State.NOT_CONNECTED)
				&& (NetworkConnectivityListener.State.CONNECTED == curState))
		{
			lastNotifiedState = curState;

			// A live connection or a finished download needs no resume.
			if ((connected) || (downloaded))
			{
				Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, connected or downloaded complete...");

				Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, mIsConnected:" + connected + " mIsDownloaded:" + downloaded);
			}
			else
			{
				// Marks the resume so downloadAudioIncrement reopens the same file and appends to
				// it.
				resumed = true;
				double lSpeed = 4.0;
				// The playback offset is scaled by 4.0 into bytes, and the bytes already written
				// and any skipped tag bytes are added; e.g. offset 1000 with 5000 bytes saved
				// resumes at 9000.
				long timeOffset = (long)(lSpeed * offset);
				long lLastOffset = downloadedBytes + timeOffset + skippedBytes;

				// A nonzero fileSize is reused as the known size instead of reading Content-Range
				// again.
				if (connectNetwork(url, lLastOffset, fileSize))
				{
					Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, connected to network");

					connected = true;
					listener.setNetworkState(connected);
					downloadAudioIncrement();
				}
				else
				{
					connected = false;
				}
			}
		}
		else
		{
			lastNotifiedState = curState;
			Logger.logDebug("ListeningBook", "StreamDownloadHelper.handleNetworkEvent, invalid state");
		}
	}

	/**
	 * Runs on the download thread for message 30 and does not return until downloadAudioIncrement
	 * finishes or stops, so the looper handles no other message meanwhile.
	 */
	final void startDownload(String path, long position)
	{
		Logger.logDebug("ListeningBook", "StreamDownloadHelper.startDownload, path: " + path + "\n offset: " + position);

		this.url = path;
		this.offset = position;
		int MSG_START_DOWNLOAD = 30;
		this.command = MSG_START_DOWNLOAD;
		// Clears per-download progress so a new start never resumes from an earlier one.
		this.downloaded = false;
		this.hasLength = true;
		this.resumed = false;
		this.downloadedBytes = 0L;
		this.skippedBytes = 0L;

		// Network changes arrive as message 32 on the download thread's handler and reach
		// handleNetworkEvent.
		this.networkMonitor.startListening(appContext);
		int MSG_NETWORK_STATE_CHANGED = 32;
		this.networkMonitor.registerHandler(this.handler, MSG_NETWORK_STATE_CHANGED);

		double lSpeed = 4.0;
		long timeOffset = (long)(lSpeed * this.offset);
		// A totalSize of 0 makes connectNetwork take the size from the response; e.g. offset 250
		// requests from byte 1000.
		if (connectNetwork(path, timeOffset, 0L))
		{
			Logger.logDebug("ListeningBook", "StreamDownloadHelper connected to network");

			this.connected = true;
			downloadAudioIncrement();
		}
		else
		{
			this.connected = false;
		}

		Logger.logDebug("ListeningBook", "StreamDownloadHelper.startDownload, exit");
	}

	/**
	 * Opens one range request starting at byte start and prepares inputStream, returning false
	 * after reporting an error. A positive totalSize is taken as the known file size. Up to three
	 * attempts are made, two seconds apart.
	 */
	private boolean connectNetwork(String path, long start, long totalSize)
	{
		Logger.logDebug("ListeningBook", "StreamDownloadHelper.connnectNetework, path: " + path + "\n offset: " + start + "\n fileSize: " + totalSize);

		this.state = DownloadState.CONNECTING_NETWORK;

		this.hasLength = (totalSize > 0L ? false : true);

		long freeSpaceSize = getFreeSpace();

		long defaultSpaceSize = 10485760L;
		// Below 10485760 bytes (10 MiB) free, code 3 is reported and no request is made; a missing
		// files directory counts as 0 free.
		if (freeSpaceSize < defaultSpaceSize)
		{
			this.httpClient.isConnected();
			listener.reportException(3);
			return false;
		}

		// Any exception, including one thrown by checkContentType or by size parsing, costs one
		// attempt; after the third, code 1 is reported.
		int tryCount = 3;
		while (tryCount > 0)
		{
			try
			{
				long contentLength = 81920L;
				// Each request covers start to start+81920 inclusive; e.g. start 0 sends
				// bytes=0-81920 and the next range begins at 81921.
				rangeEnd = (start + contentLength);

				// With a known size, a range reaching the end is cut to it and marked as the last
				// chunk.
				if ((!this.hasLength) && (rangeEnd >= totalSize))
				{
					this.rangeLimited = true;
					rangeEnd = totalSize;
				}

				String szRange = "bytes=" + start + "-" + rangeEnd;
				this.requestHeaders.put("Range", szRange);
				// Incremented after the header is built, so rangeEnd becomes the first byte of the
				// next range.
				++this.rangeEnd;

				Logger.logInfo("ListeningBook", "StreamDownloadHelper.connectNetwork(), request header: " + szRange);
				this.httpClient.setHeaders(this.requestHeaders);
				this.httpClient.sendRequest(path, HttpMethod.HTTP_GET, true);

				if (!checkContentType())
				{
					// A non-audio type has already been reported with code 8 inside
					// checkContentType, so there is no retry.
					return false;
				}

				if (this.hasLength)
				{
					// The total is the part after the last '/', e.g. "bytes 0-81920/3000000" gives
					// 3000000.
					String szLenth = this.httpClient.getHeader("Content-Range").toString();
					String[] szFile = szLenth.split("/");
					szLenth = szFile[(szFile.length - 1)];
					fileSize = Integer.parseInt(szLenth);
					listener.onTotalSizeKnown(fileSize);

					// If the file ends inside the requested range, this is the last chunk.
					if (this.fileSize < rangeEnd - 1)
					{
						this.rangeLimited = true;
					}
				}

				this.inputStream = this.httpClient.getInputStream();
				if (this.inputStream == null)
				{
					Logger.logInfo("ListeningBook", "StreamDownloadHelper stream == null");
					this.httpClient.isConnected();
					StreamDownloadHelper.listener.reportException(1);
					return false;
				}

				// Only a request starting at byte 0 checks for a leading ID3 tag.
				if (start <= 0L)
				{
					// skip the tag whose size is stored in bytes 6-9 of the header
					this.skippedBytes = 0L;
					// Pushback capacity 10 lets the whole header be returned to the stream when it
					// is not a tag.
					PushbackInputStream tagStream = new PushbackInputStream(this.inputStream, 10);
					this.inputStream = tagStream;
					byte[] h = new byte[10];
					int r_nbytes = 0;
					// One read may return fewer bytes, so reading repeats until all 10 arrive or
					// the stream ends.
					while (r_nbytes < 10)
					{
						int n = tagStream.read(h, r_nbytes, 10 - r_nbytes);
						if (n < 0)
						{
							break;
						}
						r_nbytes += n;
					}
					Logger.logDebug("ListeningBook", "StreamDownloadHelperread bytes:" + r_nbytes);

					if ((r_nbytes == 10) && (h[0] == 'I') && (h[1] == 'D') && (h[2] == '3'))
					{
						// The size is synchsafe, taking 7 bits from each of bytes 6-9 with the
						// high byte first; the masks also drop sign extension from negative bytes.
						// E.g. bytes 0,0,2,1 give 2*128+1 = 257.
						int n_offset = (h[6] << 21) & 0xFE00000 | (h[7] << 14) & 0x1FC000 | (h[8] << 7) & 0x3F80 | h[9] & 0x7F;
						long remaining = n_offset;
						// skip may return 0 before the end, so one byte is read to tell a stall
						// from end-of-stream.
						while (remaining > 0)
						{
							long s = tagStream.skip(remaining);
							if (s <= 0)
							{
								if (tagStream.read() < 0)
								{
									break;
								}
								s = 1;
							}
							remaining -= s;
						}
						// Counts the 10-byte header plus the bytes actually skipped; with the 257
						// example fully skipped, 267.
						this.skippedBytes = 10L + n_offset - remaining;
						Logger.logDebug("ListeningBook", "StreamDownloadHelperskip bytes:" + (n_offset - remaining));
					}
					else if (r_nbytes > 0)
					{
						// Not a tag: the bytes go back so the file starts with the stream's first
						// byte.
						tagStream.unread(h, 0, r_nbytes);
					}
				}
				else
				{
					Logger.logDebug("ListeningBook", "StreamDownloadHelper not from zero");
				}

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				tryCount--;

				Logger.logInfo("ListeningBook", "StreamDownloadHelper.connectNetwork(), e=" + e.toString());
				Logger.logDebug("ListeningBook", "StreamDownloadHelper.connectNetwork(), try_num: " + tryCount);

				try
				{
					Thread.sleep(2000L);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}

				if (tryCount == 0)
				{
					this.httpClient.isConnected();
					StreamDownloadHelper.listener.reportException(1);
				}
			}
		}

		return false;
	}

	/**
	 * Copies the open stream to the file and follows on with further ranges until the file is
	 * complete, a stop command arrives or an error occurs. It then closes both streams and records
	 * the byte count.
	 */
	private void downloadAudioIncrement()
	{
		if (!this.resumed)
		{
			Logger.logDebug("ListeningBook", "StreamDownloadHelper start a new download");

			// A new download deletes the previous file; a resumed one keeps downloadFile.
			deleteDownloadFile();

			String str = appContext.getApplicationContext().getFilesDir().getAbsolutePath() + "Reader_txcf/Books/";

			this.downloadFile = new File(str, "downloadingMedia.dat");
		}

		try
		{
			this.outputFile = new RandomAccessFile(this.downloadFile, "rw");
			// Seeking to the end appends, so a resumed download continues after the bytes already
			// saved.
			this.outputFile.seek(this.outputFile.length());
		}
		catch (Exception e)
		{
			Logger.logDebug("ListeningBook", "StreamDownloadHelper, not found the downloaded file");
			e.printStackTrace();
			listener.reportException(4);
			return;
		}

		this.state = DownloadState.DOWNLOADING;

		// Starts from the saved count so progress after a resume includes earlier bytes;
		// startDownload resets it to 0.
		long totalDownLoaded = this.downloadedBytes;
		int numread = 0;
		byte[] readbuf = new byte[512];
		while (true)
		{
			this.state = DownloadState.DOWNLOADING;

			int MSG_QUIT_DOWNLOAD = 31;
			// The stop command is checked before each read and again after each write.
			if (this.command == MSG_QUIT_DOWNLOAD)
			{
				Logger.logVerbose("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement, stop downloading");
				this.clearProgress();
				totalDownLoaded = 0L;
				break;
			}
			try
			{
				numread = this.inputStream.read(readbuf);
			}
			catch (Exception e)
			{
				Logger.logVerbose("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement() Exception occurs, e=" + e.toString());
				e.printStackTrace();

				// A read failure reports code 6 when the connection is restricted and no proxy is
				// available, otherwise code 2. Either way connected becomes false, so a later
				// reconnect event can resume.
				if ((!WlanAuthManager.isProxyAvailable()) && (NetworkUtil.isConnectionRestricted(appContext)))
				{
					Logger.logInfo("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), not allowed to connect");
					this.httpClient.isConnected();
					listener.reportException(6);
				}
				else
				{
					Logger.logInfo("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), need reconnect");
					this.httpClient.isConnected();
					listener.reportException(2);
				}
				this.connected = false;
				break;
			}

			if (numread < 0)
			{
				// A chunk that is not the last has ended: request the next range from rangeEnd
				// with the known size and keep reading.
				if (!this.rangeLimited)
				{
					if (connectNetwork(this.url, this.rangeEnd, this.fileSize))
					{
						continue;
					}

					this.connected = false;
					break;
				}
				// The last chunk has ended, so the file is complete and later reconnect events no
				// longer resume.
				this.rangeLimited = false;
				this.downloaded = true;

				// A stop that arrived during the final read discards the finished file too.
				if (this.command == MSG_QUIT_DOWNLOAD)
				{
					Logger.logVerbose("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement, stop downloading when download complete");
					this.clearProgress();
					totalDownLoaded = 0L;
					break;
				}

				listener.onDownloadComplete();
				break;
			}
			else
			{
				if ((this.outputFile == null) || (this.downloadFile == null))
				{
					Logger.logDebug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(),should not come here!!!!!");
					break;
				}

				try
				{
					this.outputFile.write(readbuf, 0, numread);
				}
				catch (Exception e)
				{
					// A failed write stops the download and reports error 4.
					e.printStackTrace();
					Logger.logDebug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), e=" + e.toString());
					listener.reportException(4);
					break;
				}

				totalDownLoaded = numread + totalDownLoaded;
				if (this.command != MSG_QUIT_DOWNLOAD)
				{
					listener.notifyDownloadedBytes(totalDownLoaded);
					continue;
				}

				Logger.logVerbose("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement, stop downloading");
				this.clearProgress();
				totalDownLoaded = 0L;
				break;
			}
		}

		Logger.logVerbose("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), while is end...///..//");

		// Both streams are closed and nulled after the loop ends, whatever ended it.
		if (this.outputFile != null)
		{
			try
			{
				this.outputFile.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.logDebug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), exception occurs when close output file stream");
			}
			this.outputFile = null;
		}

		if (this.inputStream != null)
		{
			try
			{
				this.inputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.logDebug("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement(), exception occurs when close stream");
			}
			this.inputStream = null;
		}

		this.rangeLimited = false;
		// Saved for a later resume; the stop paths have already reset totalDownLoaded to 0 after
		// deleting the file.
		this.downloadedBytes = totalDownLoaded;
		this.state = DownloadState.IDLE;
	}

	/**
	 * Discards the partial file and the byte count so nothing remains to resume.
	 */
	private void clearProgress()
	{
		this.downloadedBytes = 0L;
		deleteDownloadFile();
	}

	/**
	 * Runs on the download thread for message 40, so myLooper is that thread's looper, and
	 * quitting it ends DownloadThread.run. Clearing instance makes the next getInstance build a
	 * fresh helper.
	 */
	final void quit()
	{
		Logger.logDebug("ListeningBook", "StreamDownloadHelper process quit...");
		Looper.myLooper().quit();
		
		instance = null;
		handler = null;
		downloadThread = null;
		
		deleteDownloadFile();
	}

	/**
	 * Free bytes are block size times available blocks; e.g. 4096-byte blocks with 5000 available
	 * give 20480000.
	 */
	private long getFreeSpace()
	{
		long cursize = 0L;

		File file = new File(appContext.getApplicationContext().getFilesDir().getAbsolutePath());
		if ((file.exists()) && (file.isDirectory()))
		{
			StatFs statfs = new StatFs(appContext.getApplicationContext().getFilesDir().getAbsolutePath());

			long blocSize = statfs.getBlockSize();
			long blocks = statfs.getAvailableBlocks();

			cursize = blocSize * blocks;

			Logger.logDebug("ListeningBook", "StreamDownloadHelpercurrent free size: " + cursize + " byte");
		}

		return cursize;
	}

	/**
	 * Throws when the checked value is missing or contains vnd.wap.wmlc, which connectNetwork
	 * treats as a retryable failure. It returns false after reporting code 8 when no audio type
	 * matches, and true otherwise.
	 */
	private boolean checkContentType() throws Exception
	{
		boolean result = false;

		String contentType = null;
		int index = -1;

		contentType = this.httpClient.getUrl();

		Logger.logError("ListeningBook", "StreamDownloadHelperresponse code: " + this.httpClient.getStatus());
		Logger.logError("ListeningBook", "StreamDownloadHelper content type:" + contentType);

		if ((contentType != null) && ((contentType == null) || (contentType.indexOf("vnd.wap.wmlc", 0) < 0)))
		{
			boolean valid_content_type = false;

			for (int i = 0; i < this.audioContentTypes.length; ++i)
			{
				index = contentType.indexOf(this.audioContentTypes[i], 0);
				if (index >= 0)
				{
					valid_content_type = true;
					break;
				}

				// Reports only once, after the last type has also failed to match.
				if ((i != this.audioContentTypes.length - 1) || (valid_content_type) || (index >= 0))
					continue;
				this.httpClient.isConnected();
				listener.reportException(8);

				return result;
			}

			result = true;
		}
		else
		{
			throw new Exception("network error");
		}

		return result;
	}

	public void startDownloadThread()
	{
		if ((this.downloadThread == null) || (this.handler == null))
		{
			try
			{
				this.downloadThread = new DownloadThread(this);
				this.downloadThread.start();
				// the thread makes its handler once its looper is ready: messages wait for it
				while (this.handler == null)
				{
					Thread.yield();
				}
			}
			catch (java.lang.IllegalThreadStateException e)
			{
				Logger.logDebug("ListeningBook", "StreamDownloadHelper start thread exception");
			}

		}
		else
		{
			Logger.logDebug("ListeningBook", "StreamDownloadHelper download thread is still alive");

			// Drops queued start (30) and quit (40) messages so earlier pending requests do not
			// run on the reused thread.
			this.handler.removeMessages(30);
			this.handler.removeMessages(40);

		}
	}

	public void sendMessage(int i)
	{
		Logger.logDebug("ListeningBook", "StreamDownloadHelper.sendMessage, send message: " + i);
		// Messages sent after the thread has quit are dropped.
		if (this.handler != null)
		{
			this.handler.sendEmptyMessage(i);
		}
	}

	/**
	 * Null before the first download and after the file is deleted.
	 */
	public File getDownloadFile()
	{
		return this.downloadFile;
	}

	/**
	 * Sets the command read by the download loop; 31 also stops network monitoring, so no further
	 * reconnect events arrive.
	 */
	public void setCommand(int newCommand)
	{
		Logger.logDebug("ListeningBook", "StreamDownloadHelper to stop downloading");

		this.command = newCommand;

		int MSG_QUIT_DOWNLOAD = 31;
		if (this.command == MSG_QUIT_DOWNLOAD)
		{
			this.networkMonitor.unregisterHandler(this.handler);
			this.networkMonitor.stopListening();
		}
	}

	/**
	 * Deletes and forgets the file only when it exists; a reference to a missing file is kept.
	 */
	public void deleteDownloadFile()
	{
		if ((this.downloadFile != null) && (this.downloadFile.exists()))
		{
			this.downloadFile.delete();
			this.downloadFile = null;
		}
	}
}
