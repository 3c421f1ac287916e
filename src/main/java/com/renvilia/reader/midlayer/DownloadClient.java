/*
 * Runs one background download worker. start and resume queue tasks, and a thread created on first
 * use takes them from the retry queue first, then from the main queue. Each task becomes one
 * ranged HTTP GET whose body is appended to a file under the books directory. Pause, progress,
 * finish and error states go to the UI as DownloadNoticeWithInfo messages posted through
 * CM_Utility. Pausing is cooperative: pause and cancel only add the URL to pauseList, and the
 * worker checks that list before connecting and before every read. pauseList and downloadingList
 * are shared between caller threads and the worker.
 */
package com.renvilia.reader.midlayer;

import com.renvilia.reader.midlayer.http.HttpClientFactory;
import com.renvilia.reader.midlayer.http2.HttpConnection;
import com.renvilia.reader.midlayer.http2.HttpMethod;
import com.renvilia.reader.midlayer.http2.HttpStatus;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.methods.HttpGet;

public class DownloadClient implements Runnable {

	/**
	 * Set by initFields and cleared by release; getInstance creates it on demand.
	 */
	private static DownloadClient	instance;

	/**
	 * Holds start and resume requests; run takes from it only when retryQueue is empty.
	 */
	private TaskQueue				queue				= null;
	/**
	 * Holds CM_DOWNLOAD_CONTINUE tasks queued by retryTask, which run serves before the main
	 * queue.
	 */
	private TaskQueue				retryQueue			= null;
	private ProxyType				storage;
	/**
	 * Guards only retryTask; the other methods synchronize on this object instead.
	 */
	private Lock					lock;

	/**
	 * URLs asked to stop; pauseIfNeeded or startTask removes an entry when it acts on it.
	 */
	private Vector					pauseList;
	/**
	 * URLs being fetched right now; startDownload refuses a URL already listed here.
	 */
	private Vector					downloadingList;
	private Thread					downloadThread;

	/**
	 * Replaced by a new connection in every startDownload, and handleContent reads response
	 * headers from the current instance, so only the worker thread uses it during a download.
	 */
	private HttpConnection			httpClient			= HttpClientFactory.create(0, null);
	private Map						requestHeaders		= new HashMap();

	/**
	 * wakeUp clears this to end the wait loop in waitForTasks.
	 */
	private boolean					waiting;

	private DownloadClient() {
		// initFields also stores this object in instance.
		initFields();
		checkReady();
	}

	/**
	 * Returns the length of path+fileName, or 0 when fileName is null or the file does not exist.
	 */
	private long fileLength(String path, String fileName) {
		long len = 0;
		if (null != fileName) {
			Logger.logError("CM_DownloadClient", "full file path is : " + path + fileName);

			File file = new File(path + fileName);
			if (file.exists()) {
				len = file.length();
			}
			Logger.logError("CM_DownloadClient", "file length : " + len);
		}
		return len;
	}

	/**
	 * The file's base name on disk is a hash of the URL; handleContent adds the extension, and
	 * findDownloadFile matches files by this prefix.
	 */
	private String getFilePath(String url) {
		return CM_Utility.hashOf(url);
	}

	public static void shutdown() {
		if (null != instance) {
			instance.release();
		}
	}

	/**
	 * Copies the body into the target file in 8192-byte reads and reports progress about every
	 * 30720 bytes. It ends by reporting pause, error or finish, or by calling retryTask, and
	 * finally always closes the input stream. filesize here is the total taken from Content-Range.
	 */
	private void downloadStream(CommandType request, String url,
			BufferedInputStream bufferedInputStream, String filename, long filesize,
			boolean shouldClearData, boolean hasContinueDownload, ScreenType ds) {
		if (null == bufferedInputStream) {
			return;
		}
		byte[] buf = new byte[8192];

		long downloadedcount = 0;
		int readLen = 0;
		FileOutputStream fos;
		String path;
		// handleContent always adds an extension, so the name has a dot. ".apk" files go to
		// getBooksPath and all others to getBooksDir; feedbackWithFile uses the same rule, so the
		// reported path matches.
		if (filename.substring(filename.lastIndexOf(".")).toLowerCase().equals(".apk")) {
			path = CM_Utility.getBooksPath();
		} else {
			path = CM_Utility.getBooksDir();
		}
		String full_path = path + filename;
		File file =	new File(full_path);

		// download rate
		long downloadTime = 0;
		double currentSpeed = 0;
		double savedSpeed;
		int tempSize = 0;
		String strSpeed = "0.00";
		Logger.logError("CM_DownloadClient", "download count : " + downloadedcount);


		try {
			// A new file starts at 0. With shouldClearData (a START request) the file is recreated
			// empty. Otherwise counting starts from the bytes already on disk, so progress
			// includes them.
			if (!file.exists()) {
				file.createNewFile();
			} else if (shouldClearData) {
				file.delete();
				file.createNewFile();
			} else {
				downloadedcount = fileLength(path, filename);
			}

			// Opened in append mode, so a resumed download is written after the existing bytes.
			fos = new FileOutputStream(file, true);

			while (readLen != -1) {
				// Checked before every read, so a pause takes effect within one buffer;
				// pauseIfNeeded also drops the URL from both lists.
				if (pauseIfNeeded(url)) {
					fos.close();
					feedbackWithFile(request, DownloadState.CM_DOWNLOAD_PAUSE,
							ds, url, filename, downloadedcount, filesize, strSpeed);
					return;
				}
				try {
					// begin time of this readed data.
					if (tempSize == 0) {
						downloadTime = System.currentTimeMillis();
					}
					readLen = bufferedInputStream.read(buf, 0, 8192);

				} catch (Exception e) {
					Logger.logError("CM_DownloadClient", "read data error" + e.toString());
					e.printStackTrace();
					bufferedInputStream.close();

					// due to pause or failed
					feedback(request, DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ds, url);


					// 如果出异常则暂停所有下载
					pauseAll(CommandType.CM_DOWNLOAD_PAUSEALL, null);

					return;
				}

				if (readLen != -1) {
					try {
						fos.write(buf, 0, readLen);
					} catch (Exception e) {
						fos.close();
						Logger.logError("CM_DownloadClient", "save data to file error");
						feedbackWithFile(request, DownloadState.CM_DOWNLOAD_PAUSE,
								ds, url, filename, downloadedcount, filesize, strSpeed);
						return;
					}
				} else {
					fos.close();
					// At end of stream the size on disk, found by hash prefix, is compared with
					// the total. On a mismatch the URL goes back through retryTask as a CONTINUE,
					// which asks for the next range from the current size. Example: one
					// 819201-byte range of a 2000000-byte file leaves 819201 bytes on disk, so the
					// next request starts at 819201.
					if (getFileSize(getFilePath(url)) != filesize) {
						//FIXME: may be download a part
						Logger.logDebug("CM_DownloadClient", "this CM_DownloadClient size "
								+ getFileSize(getFilePath(url)));
						Logger.logDebug("CM_DownloadClient", "this filesize " + filesize);

						// download error , download again
						retryTask(request, url, ds);

					} else {
						// 下载完成
						feedbackWithFile(request, DownloadState.CM_DOWNLOAD_FINISH, ds, url,
							filename, downloadedcount, filesize, strSpeed);
					}
					return;
				}

				tempSize += readLen;
				downloadedcount += readLen;

				// Speed is bytes per millisecond over the window, with elapsed time floored at 1
				// ms so it never divides by zero; e.g. 30720 bytes in 1500 ms gives 20.48, sent as
				// "20.48".
				if (tempSize >= 30720) {
					long stopTime = System.currentTimeMillis();
					// caculate download speed
					currentSpeed = ((double) tempSize) / ((double) Math.max(1, stopTime - downloadTime));

					Logger.logVerbose("CM_DownloadClient", "this CM_DownloadClient speed " + currentSpeed);
					savedSpeed = roundSpeed(currentSpeed);
					Logger.logVerbose("CM_DownloadClient", "this CM_DownloadClient speed " + savedSpeed);
					// transfer to String
					strSpeed = String.valueOf(savedSpeed);
					Logger.logError("CM_DownloadClient", "downloadedcount --- " + downloadedcount);
					Logger.logError("CM_DownloadClient", "filesize --- " + filesize);

					Logger.logVerbose("CM_DownloadClient", "this CM_DownloadClient speed " + strSpeed);
					Logger.logVerbose("CM_DownloadClient", "this CM_DownloadClient request " + request);
					Logger.logVerbose("CM_DownloadClient", "this CM_DownloadClient filename is " + filename);
					// tell UI download speed
					feedbackWithFile(request, DownloadState.CM_DOWNLOAD_DOWNLOADING, ds, url,
							filename, downloadedcount, filesize, strSpeed);
					tempSize = 0;
					downloadTime = 0;
				}
			}
		} catch (Exception e1) {
			// Reached when the file cannot be created or opened; this is reported as a read-data
			// error.
			e1.printStackTrace();
			Logger.logError("CM_DownloadClient", "creat OutputStream  error : " + e1.toString());
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_READ_DATA, ds, url);
		} finally {
			try {
				bufferedInputStream.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses the range headers and settles the file extension. It then checks free space and any
	 * pending pause before passing the stream to downloadStream. Every failure reports an error
	 * and returns without downloading.
	 */
	private void handleContent(InputStream inputStream, CommandType request, String url,
			String fileName, ScreenType ds) {
		BufferedInputStream bufferedInputStream = null;
		long filesize;
		long total;
		long start;
		long end;
		boolean hasContinueDownload = false;

		try {
			bufferedInputStream = new BufferedInputStream(inputStream);
		} catch (Exception e) {
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_READ_DATA, ds, url);
			// 读取数据失败
			Logger.logError("CM_DownloadClient", "getContent error is " + e.toString());
			if (null != bufferedInputStream) {
				try {
					bufferedInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return;
		}

		try {
			// Content-Range has the form "bytes start-end/total", e.g. "bytes 0-819200/2000000"
			// gives total 2000000. A missing header throws here and is reported as a connect
			// error.
			String contentRange = httpClient.getHeader("Content-Range");
			Logger.logError("CM_DownloadClient", "content-range : " + contentRange);
			total = Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1));
			Logger.logError("CM_DownloadClient", "total : " + total);
			// get file name by extension name
			try {
				// The extension is taken from the last dot in Content-disposition; ".apk" is used
				// when the header is absent or has no dot.
				String contentDisposition = httpClient
						.getHeader("Content-disposition");
				fileName += contentDisposition.substring(contentDisposition.lastIndexOf("."));
			} catch (Exception e) {
				// 没有获取到文件后缀名，使用apk结尾，apk为其他文件(mp3等)下载模板
				fileName += ".apk";
				Logger.logError("CM_DownloadClient", "get filename error : " + e.toString());
			}

			Logger.logError("devlog_3", "download filename == " + fileName);

			String lastPath = fileName.substring(fileName.lastIndexOf("."));
			// A non-apk file whose size on disk already equals the total is reported finished
			// without reading the body.
			if (getFileSize(getFilePath(url)) == total && lastPath.equals(".apk") == false) {
				feedbackWithFile(request, DownloadState.CM_DOWNLOAD_FINISH, ds, url, fileName,
						total, total, "0.0");
				return;
			}
			// start and end only feed logging and hasContinueDownload; "bytes 0-819200/2000000"
			// gives end 819200, and 819201 < 2000000 sets the flag.
			start = Long.parseLong(contentRange.substring(
					contentRange.indexOf("bytes ") + 6, contentRange.indexOf("-")));
			Logger.logError("CM_DownloadClient", "start : " + start);
			end = Long.parseLong(contentRange.substring(contentRange.indexOf("-") + 1,
					contentRange.indexOf("/")));
			Logger.logError("CM_DownloadClient", "end : " + end);
			if ((end + 1) < total) {
				// 重传
				// 还没实现
				Logger.logError("CM_DownloadClient", "go on download");
				hasContinueDownload = true;
			}
			filesize = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// 获取content -range失败
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ds, url);
			Logger.logError("CM_DownloadClient", "get Content Range error : " + e.toString());
			if (null != bufferedInputStream) {
				try {
					bufferedInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return;
		}

		try {
			// Content-Length is the size of this range, and the bytes already on disk for fileName
			// are added to it; filesize stays 0 if the header is missing or cannot be parsed.
			filesize = Long.parseLong(httpClient.getHeader("Content-Length"));
			filesize += getFileSize(fileName);// 剩余的文件大小加上已下载的文件大小
		} catch (Exception e) {
			Logger.logError("CM_DownloadClient", "get filesize error : " + e.toString());
		}

		// required free space
		long needSpace = 0;
		// Keeps a reserve of 5 MB on internal storage, or 20 MB otherwise, beyond the expected
		// file size.
		if (CM_Utility.isInternalStorage()) {
			needSpace = 5 * 1024 * 1024;
		} else {
			needSpace = 20 * 1024 * 1024;
		}
		if (CM_Utility.getAvailableStorageSize() - filesize < needSpace) {
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_SDCARD_FULL, ds, url);
			return;
		}

		if (pauseIfNeeded(url)) {
			feedback(request, DownloadState.CM_DOWNLOAD_PAUSE, ds, url);
			return;
		}
		// if it's start request. we should not keep append file.
		downloadStream(request, url, bufferedInputStream, fileName, total,
				request == CommandType.CM_DOWNLOAD_START, hasContinueDownload, ds);
	}

	// 发送消息给UI
	private boolean feedback(CommandType request, DownloadState what, ScreenType ds, String url) {
		Logger.logError("CM_DownloadClient", "feedback : " + what);
		// Posts a notice carrying only the URL and returns what postMessage returns.
		return CM_Utility.postMessage(new DownloadNoticeWithInfo(request, what, ds, url));
	}

	/**
	 * Like feedback, but also sends the full path, chosen by the same .apk rule as downloadStream,
	 * plus byte counts and the speed string.
	 */
	private boolean feedbackWithFile(CommandType request, DownloadState what,
			ScreenType screenType, String url, String fileName, long downloadedcount,
			long filesize, String strSpeed) {
		Logger.logError("CM_DownloadClient", "feedback : " + what);
		String path;
		if (fileName.substring(fileName.lastIndexOf(".")).toLowerCase().equals(".apk")) {
			path = CM_Utility.getBooksPath();
		} else {
			path = CM_Utility.getBooksDir();
		}
		Logger.logError("CM_DownloadClient", "path + filename = " + path + fileName);

		DownloadNoticeWithInfo dn = new DownloadNoticeWithInfo(request, what, screenType, url, path
				+ fileName, downloadedcount, filesize, strSpeed);
		return CM_Utility.postMessage(dn);
	}

	// 开始任务
	private synchronized boolean startTask(CommandType request, String url, ScreenType ds,
			boolean forceStart) {
		// Clears any pause mark for url, then queues a download for it. It announces WAIT unless
		// the request is a CONTINUE, then starts or wakes the worker. A null url returns false.
		if (url == null) {
			return false;
		}
		// 如果不为空，从暂停队列中找到，并删除之
		if (!pauseList.isEmpty()) {
			Logger.logError("CM_DownloadClient", "Download--mPauseList is not empty");
			if (pauseList.contains(url)) {
				removePaused(url);
			}
		}
		if (request != CommandType.CM_DOWNLOAD_CONTINUE) {
			feedback(request, DownloadState.CM_DOWNLOAD_WAIT, ds, url);
		}

		// get file path
		String fileName = getFilePath(url);

		ensureDir(CM_Utility.getBooksDir());
		// put to queue
		boolean success = queue.offer(new DownloadTask(request, url, null, fileName, ds));
		ensureThread();
		return success;
	}

	/**
	 * Runs on the worker thread for one task. It refuses a URL already in flight and sends a GET
	 * for at most 819201 bytes, starting at the current file size (0 for START), then passes the
	 * response to handleContent. On the pause and no-network returns, pauseIfNeeded or pauseAll
	 * have already removed the URL from downloadingList.
	 */
	private boolean startDownload(CommandType request, String url, HttpGet hget, String fileName,
			ScreenType ds) {
		// find current downloading list ,check if the task already exists,
		// download one in same time
		if (downloadingList != null) {
			Logger.logError("CM_DownloadClient", "DownloadList is not null");
			if (downloadingList.isEmpty()) {
				Logger.logError("CM_DownloadClient", "DownloadList is empty");
			} else {
				Logger.logError("CM_DownloadClient", "DownloadList not empty");
				for (int i = 0; i < downloadingList.size(); i++) {
					Logger.logError("CM_DownloadClient", "DownList is -- " + (String) downloadingList.elementAt(i));
				}
			}

			Logger.logError("CM_DownloadClient", "url is -- " + url);
			if (downloadingList.contains(url)) {
				Logger.logError("CM_DownloadClient", "task exist , reject");
				return false;
			} else {
				Logger.logError("CM_DownloadClient", "task is not contain");
			}
		} else {
			Logger.logError("CM_DownloadClient", "DownloadList is  null");
		}

		// put task to downloading list
		addDownloading(url);

		// 设置线程开始的长度
		long threadSize = 0;
		if (request == CommandType.CM_DOWNLOAD_START) {
			// 断点续传如果已经在某个地点结束暂停 可以从上次退出的地方开始加载 分段开始现在不做
			threadSize = 0;

			Logger.logError("CM_DownloadClient", "from start start -- " + threadSize);
		} else {
			threadSize = getFileSize(getFilePath(url));
			Logger.logError("CM_DownloadClient", "from resume start  -- " + threadSize);
		}

		httpClient = HttpClientFactory.create(0, null);
		requestHeaders = new HashMap();
		// Example: with 500000 bytes on disk the header is "bytes=500000-1319200", an inclusive
		// range of 819201 bytes.
		requestHeaders.put("Range", "bytes=" + threadSize + "-" + (threadSize + 819200L));
		httpClient.setHeaders(requestHeaders);
		// timeout 30s
		httpClient.setConnectTimeout(30 * 1000);
		httpClient.setReadTimeout(30 * 1000);

		if (pauseIfNeeded(url) == true) {
			// tell UI it's pause
			feedback(request, DownloadState.CM_DOWNLOAD_PAUSE, ds, url);

			return false;
		}

		if (request != CommandType.CM_DOWNLOAD_CONTINUE) {
			feedback(request, DownloadState.CM_DOWNLOAD_CONNECTING, ds, url);
		}

		// With no proxy or network, a connect error is reported and every task is paused, queued
		// ones included.
		if (!WlanAuthManager.isProxyAvailable()) {
			// 如果没有网络
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ds, url);

			// 如果有任务正在下载则暂停所有下载任务
			pauseAll(CommandType.CM_DOWNLOAD_PAUSEALL, null);

			return false;
		}

		// init http connection
		try {
			httpClient.sendRequest(CM_Utility.normalizeUrl(url), HttpMethod.HTTP_GET, true);
		} catch (SocketTimeoutException e) {
			// 知道网络速度很慢，可定制为网络异常
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ds, url);
			e.printStackTrace();
		} 
		catch (IOException e) {
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ds, url);
			e.printStackTrace();
		}
		catch (Exception e) {
			feedback(request, DownloadState.CM_DOWNLOAD_ERROR_CONNECT, ds, url);
			e.printStackTrace();
		}

		HttpStatus httpStatus = httpClient.getStatus();

		// check http status
		switch (httpStatus) {
		// A 404 puts the URL in pauseList, so a later attempt for it is dropped by pauseIfNeeded
		// until start or resume removes the mark.
		case HTTP_404:
			// 找不到文件
			addPaused(url);
			removeDownloading(url);
			return false;
		default:
			// get input stream from http
			InputStream input = httpClient.getInputStream();
			boolean started = false;
			// started means a body was passed to handleContent, not that the file is complete.
			if (input != null) {
				// start read data
				handleContent(input, request, url, fileName, ds);
				started = true;
			}
			removeDownloading(url);
			return started;
		}

	}

	// 得到对象 单例
	public static synchronized DownloadClient getInstance() {

		// Synchronized so that concurrent first calls create only one instance.
		if (instance == null) {
			instance = new DownloadClient();
		}

		return instance;
	}

	private boolean ensureDir(String path) {
		File file = new File(path);
		// True when the directory already exists, otherwise whether mkdirs succeeded.
		return !file.exists() ? file.mkdirs() : true;
	}

	private boolean initFields() {
		storage = CM_Utility.getProxyType();
		lock = new ReentrantLock();
		pauseList = new Vector();
		downloadingList = new Vector(3);
		queue = new TaskQueue();
		retryQueue = new TaskQueue();
		instance = this;
		return true;
	}

	/**
	 * Synchronized like startTask, so a pause check and a queue insert do not interleave. Returns
	 * true when url was asked to pause, and then forgets both its pause mark and its in-flight
	 * entry.
	 */
	private synchronized boolean pauseIfNeeded(String url) {
		boolean pause = false;
		if (!pauseList.isEmpty()) {
			pause = isInPauseList(url);
			if (pause) {
				// 在暂停集合中发现 从暂停集合中删除 同时从下载列表中删除
				removePaused(url);
				removeDownloading(url);
			}
		}
		return pause;
	}

	// 获取文件大小
	private long getFileSize(String url) {
		// The argument is the hashed file prefix, not the web address; returns 0 when no file
		// matches.
		if (url == null) {
			return 0;
		}

		File file = findDownloadFile(url);
		return file != null ? file.length() : 0;
	}

	private boolean checkReady() {
		return true;
	}

	/**
	 * Returns the first file in getBooksDir, in listFiles order, whose name starts with the
	 * prefix, or null when none matches or the directory is missing; getBooksPath is not searched.
	 */
	static File findDownloadFile(String url) {
		File file = null;

		if (url == null) {
			return null;
		}
		String path = CM_Utility.getBooksDir();
		File sdDir = new File(path);
		if (sdDir.exists()) {
			File[] files = sdDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				if (name.startsWith(url)) { // file already exists
					file = files[i];
					break;
				}
			}
		}
		return file;
	}

	/**
	 * Pauses queued and running tasks, releases the wake lock and drops the singleton; the worker
	 * thread keeps running.
	 */
	private boolean release() {
		// cancel all task by canceling manager's work
		pauseQueued();
		pauseAllDownloading();
		onServiceStop();
		instance = null;

		return true;
	}

	/**
	 * Only one worker thread is ever created; later calls only notify it.
	 */
	private void ensureThread() {
		if (downloadThread == null) {
			downloadThread = new Thread(this, "DownloadThread");
			downloadThread.start();
		} else {
			// waking up download thread
			wakeUp();
			// FIXME is there a risk that the thread is dead into very edge case?
		}
	}

	/**
	 * Called when a finished read leaves a size different from the total. It queues a CONTINUE
	 * task on retryQueue, which run serves first, so a partial file keeps downloading range by
	 * range.
	 */
	private boolean retryTask(CommandType request, String url, ScreenType ds) {

		if (downloadingList.contains(url)) {
			downloadingList.remove(url);
		}

		lock.lock();
		if (null == url) {
			lock.unlock();
			return false;
		}

		// get file path
		String fileName = getFilePath(url);
		getFileSize(fileName);

		// add file to retry queue
		ensureDir(CM_Utility.getBooksDir());

		boolean queued = retryQueue.offer(new DownloadTask(CommandType.CM_DOWNLOAD_CONTINUE, url,
				null, fileName, ds));
		ensureThread();
		lock.unlock();
		return queued;
	}

	// 添加到正在下载列表
	private boolean addDownloading(String url) {
		// Adds url once; returns false when it was already listed.
		boolean ret = false;

		if (downloadingList != null) {
			if (!downloadingList.contains(url)) {
				ret = downloadingList.add(url);
			}
		}

		Logger.logError("CM_DownloadClient", "add to DownloadingList -- " + ret);

		return ret;
	}

	/**
	 * Moves every in-flight URL into pauseList so the worker stops at its next pauseIfNeeded
	 * check, then empties downloadingList.
	 */
	private void pauseAllDownloading() {
		// add all dowinloading ones to pase list
		if (!downloadingList.isEmpty()) {
			String url;
			for (int i = 0; i < downloadingList.size(); i++) {
				url = (String) downloadingList.get(i);
				addPaused(url);
			}
		}

		Logger.logError("CM_DownloadClient", "pauselist size : " + pauseList.size());
		// clear list
		downloadingList.clear();

	}

	private boolean removeDownloading(String url) {
		// remove from list
		boolean ret = downloadingList.remove(url);

		Logger.logError("CM_DownloadClient", "remove from DownloadingList -- " + ret);
		// ret =true delete ok

		return ret;
	}

	/**
	 * Blocks the worker until wakeUp clears waiting and releases the wake lock while nothing is
	 * queued or running. The loop checks again after any wakeup.
	 */
	private synchronized void waitForTasks() {
		waiting = true;
		while (waiting && queue.isEmpty() && retryQueue.isEmpty()) {
			try {
				if (isQueueEmpty()) {
					onServiceStop();
				}
				wait();
			} catch (Exception err) {
				Logger.logError("CM_DownloadClient", "wait error : " + err.toString());
			}
		}
	}

	/**
	 * Returns true only when url was newly added.
	 */
	private boolean addPaused(String url) {
		// put to pause list
		if (pauseList != null) {
			if (!pauseList.contains(url)) {
				return pauseList.add(url);
			}
		}
		return false;
	}

	/**
	 * Called from ensureThread after a task is offered, so the worker leaves waitForTasks.
	 */
	private synchronized void wakeUp() {
		waiting = false;
		notify();
	}

	private boolean removePaused(String url) {
		// remove from list
		return pauseList.remove(url);
	}

	// 删除所有文件
	private void deleteAllFiles() {
		// Deletes the file of each URL in downloadingList, then clears the list; stopAll refills
		// the list first for this.
		for (int i = 0; i < downloadingList.size(); i++) {
			// io block
			deleteFile(getFilePath((String) downloadingList.get(i)));
		}

		downloadingList.clear();
	}

	private boolean isInPauseList(String url) {
		return pauseList.contains(url);
	}

	/**
	 * Drains the main queue and sends a PAUSE notice for each task; retryQueue is not touched.
	 */
	private void pauseQueued() {
		DownloadTask task;
		int size = queue.size();
		for (int i = 0; i < size; i++) {
			task = queue.poll();
			// send to UI
			feedback(task.type, DownloadState.CM_DOWNLOAD_PAUSE, task.callback, task.url);
		}
		queue.clear();
	}

	// 删除文件
	private boolean deleteFile(String id) {
		// id is the hashed prefix; deletes the first matching file, and returns false when none
		// exists.
		if (id == null) {
			return false;
		}

		File file = findDownloadFile(id);
		return file != null ? file.delete() : false;
	}

	// 是否存在现有要处理的请求
	private boolean isIdle() {

		// Gives the same result as isQueueEmpty; run uses it to take the wake lock before the
		// first download.
		return queue.isEmpty() && downloadingList.isEmpty();
	}

	// 队列是否为空
	private boolean isQueueEmpty() {
		return queue.isEmpty() && downloadingList.isEmpty();
	}

	// start / stop service ,control DownloadThread
	private synchronized void onServiceStart() {
		// Paired with onServiceStop, called from waitForTasks and release.
		WakeLockManager.acquire(CM_Utility.getInstance());
	}

	private synchronized void onServiceStop() {
		WakeLockManager.release();
	}

	// 运行 一直进行循环
	@Override
	public void run() {
		// Never exits: retry tasks first, then the main queue, otherwise wait.
		while (true) {
			DownloadTask task;
			if (!retryQueue.isEmpty()) {
				Logger.logError("CM_DownloadClient", "getParam from Retry queue");
				task = retryQueue.poll();
			} else if (queue.isEmpty()) {
				waitForTasks();// wait for add new task
				continue;
			} else {
				Logger.logError("CM_DownloadClient", "getParam from Retry queue");
				task = queue.poll();
			}

			if (task != null) {
				// Checked after the poll, so it is true when this task is the only work.
				if (isIdle()) {// just began a download task , start serivce
					onServiceStart();
				}

				if (task.type != CommandType.CM_DOWNLOAD_CONTINUE) {
					feedback(task.type, DownloadState.CM_DOWNLOAD_START, task.callback, task.url);
				}

				// The whole download runs on this thread, so the next task starts only after it
				// returns.
				if (startDownload(task.type, task.url, task.request, task.fileName, task.callback)) {
				}

			}
		}

	}

	/**
	 * Rounds half up to two decimals, e.g. 20.487 becomes 20.49.
	 */
	public double roundSpeed(double speed) {
		BigDecimal bigDecimal = new BigDecimal(speed);
		return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * request and ds are not read; queued tasks get PAUSE notices and in-flight URLs are marked
	 * for pause.
	 */
	public void pauseAll(CommandType request, ScreenType ds) {
		// clear queue
		pauseQueued();

		// cancel all task by canceling manager's work
		pauseAllDownloading();
	}

	// 开始请求方法
	public void start(CommandType request, String url, ScreenType ds) {
		// 开始任务
		// 对历史没有文件的下载开始
		startTask(request, url, ds, true);
	}

	public void stopAll(CommandType request, ScreenType ds) {
		// The copy refills downloadingList after pauseAllDownloading clears it, so deleteAllFiles
		// can remove the running downloads' files while their URLs stay in pauseList.
		Vector active = new Vector(downloadingList);
		pauseAllDownloading();
		downloadingList.addAll(active);

		// delete all files
		deleteAllFiles();

		pauseQueued();
	}

	public void pause(CommandType request, String url, ScreenType ds) {
		// Only marks the URL; the worker stops the download at its next check, or at startDownload
		// if it has not begun.
		markPaused(request, url, ds);
	}

	// 对历史进行的下载恢复
	public void resume(CommandType request, String url, ScreenType ds) {
		// Reloads the proxy type into storage before queuing.
		storage = CM_Utility.getProxyType();
		startTask(request, url, ds, false);
	}

	public void markPaused(CommandType request, String url, ScreenType ds) {
		// 暂停任务
		addPaused(url);
	}

	// 取消
	public void cancel(CommandType request, String url, ScreenType ds) {
		// Marks the URL for pause, then deletes its file at once; the worker stops at its next
		// read.
		markPaused(request, url, ds);
		// 删除文件
		deleteFile(getFilePath(url));
	}
}
