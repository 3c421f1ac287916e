/*
 * Downloads images and .apk files one request at a time on a single background thread. download()
 * picks the target directory, returns early when a usable copy already exists, adds a
 * DownloadRequest to the shared RequestQueue2 and starts the worker if none exists. run() then
 * drains that queue, sends each GET through the shared HttpConnection, and on HTTP 200 streams the
 * body to a .tmp file that is renamed once its length matches Content-Length. Every handled
 * request ends with a CM_IAMGEDOWNLOAD_HANDLED message carrying its action and extras, and stop()
 * clears the static instance and worker.
 */
package com.renvilia.reader.midlayer;

import android.net.Uri;
import android.os.Bundle;

import com.renvilia.reader.midlayer.http2.HttpConnection;
import com.renvilia.reader.midlayer.http2.HttpMethod;
import com.renvilia.reader.midlayer.http2.HttpStatus;
import com.renvilia.reader.midlayer.http.HttpClientFactory;
import com.renvilia.reader.myspace.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.methods.HttpGet;

/**
 * 图片下载服务
 * 接受新的图片下载请求至缓存队列
 * 一直接受下载请求直至下载队列为空
 */
public class ImageDownloader implements Runnable {
	private static ImageDownloader instance;
	private boolean retryable = true;
	private Uri uri;
	private HttpGet request = null;
	private String userAgent = "";
	private int port = 80;
	private Bundle extras ;
	/**
	 * Retries left after a NullPointerException from sendRequest. Starting at 1, the first failure
	 * drops it to 0 and retries; a second failure drops it to -1, sends the handled message and
	 * gives up. It is reset to 1 after a success or after giving up.
	 */
	int  retryCount=1;
	
	/**
	 * One connection reused for every request; run() reads the status, headers and body stream
	 * from it after each sendRequest, so requests are handled strictly one after another.
	 */
	private HttpConnection client = HttpClientFactory.create(0,null);
	private Lock lock;
	HashMap headers;
	
	public static boolean running = false;

	/**
	 * 构造方法。
	 */
	public ImageDownloader() {
		client.setConnectTimeout(30000);
		client.setReadTimeout(30000);
		lock = new ReentrantLock();
		headers = new HashMap();
	}

 
	/**
	 * 返回类的唯一实例。
	 * @return ImageDownloader
	 */
	public static ImageDownloader getInstance() {
		// A new instance is built only when CM_Utility.needNewImageDownloader is set, and the flag
		// is cleared at once; otherwise the last instance is returned, which is null before the
		// first build and after stop().
		if (CM_Utility.needNewImageDownloader) {
			CM_Utility.needNewImageDownloader = false;
			instance = new ImageDownloader();
		}
		return instance;
	}

	/**
	 * 保存文件。
	 */
	private boolean saveIfSpaceAvailable(InputStream in, String imageName) {
		// 保存图片时如果设备存储目录下剩余的空间不足则不能下载图片
		boolean isWriteSucc = false;
		// The space check runs only when the images directory exists; otherwise the file is
		// written without it.
		File rootDir = new File(CM_Utility.getImagesDir());
		if (rootDir.exists() && rootDir.isDirectory()) {
			int imgFileNum = 20;
			// The low-space limit is 5242880 bytes on internal storage and 20971520 otherwise.
			// With low space and 20 files or fewer, bound is set, a SPACEFULL message is sent and
			// nothing is written, but only when CM_Utility.getInstance() is non-null.
			if (CM_Utility.getAvailableStorageSize() < (CM_Utility.isInternalStorage() ? 5242880L : 20971520L)
					&& rootDir.listFiles().length <= imgFileNum) { // Sd卡空间不足，图片不多于20张，不清空
				if(CM_Utility.getInstance() != null) {
					CM_Utility.getInstance().setBound(true);
					CM_Utility.sendHandlerMessage(0,
							DownloadState.CM_IAMGEDOWNLOAD_HANDLED.ordinal(),ScreenType.IMAGEDOWNLOAD_SPACEFULL, null,extras);
					return isWriteSucc;
				}
			} else if (CM_Utility.getAvailableStorageSize() < (CM_Utility.isInternalStorage()? 5242880L : 20971520L)
					&& rootDir.listFiles().length > imgFileNum) { // 剩余空间不够，但是图片数量大于20就清空图片文件夹
				// With low space and more than 20 files, the cache is trimmed and bound cleared,
				// and the write goes ahead.
				CM_Utility.trimImageCache(CM_Utility.getImagesDir());
				CM_Utility.getInstance().setBound(false);
			}
		}

		// Reached when space is enough, after trimming, or when CM_Utility has no instance.
		isWriteSucc = writeFile(in, imageName);
		return isWriteSucc;

	}
	
	/**
	 * Synchronized on the class. worker is set to null even when it was not alive, so the next
	 * download() on a new instance starts a fresh thread.
	 */
	public static synchronized void stop() {
		if(instance != null) {
			running = false;
			if(worker != null && worker.isAlive()) {
				worker.interrupt();
			}
			worker = null;
			instance = null;
		}
	}

	private boolean writeFile(InputStream in, String imageName) {
		// Read from the same connection that produced in, and later compared with the number of
		// bytes written.
		String contentLength =  client.getHeader("Content-Length");
		
		if (null == in) {
			return false;
		}
		
		BufferedInputStream inStream = new BufferedInputStream(in, 8192);
		byte[] buffer = new byte[8192];
		// The extension is the text from the last dot on, e.g. "app.apk" gives ".apk" and a name
		// without a dot gives ""; only a case-insensitive ".apk" is saved under /sdcard/.
		String yunBookType = imageName.lastIndexOf(".") == -1 ? ""
				: imageName.substring(imageName.lastIndexOf("."));
		String desPath = null;
		// APK下载保存路径为sdcard根目录
		if(yunBookType.toLowerCase().equals(".apk")){
			Logger.logError("dev_one", "for apk");
			desPath = "/sdcard/";
		}else{
			Logger.logError("dev_one", "for img");
			desPath = CM_Utility.getImagesDir();
		}
		// 以.tmp方式保存
		File file  = new File(desPath + imageName+".tmp"); 
		FileOutputStream fileOutStream = null;
		try {
			// The body goes to name + ".tmp", overwriting any earlier partial file. On a read or
			// write error the temp file is deleted and false returned.
			fileOutStream = new FileOutputStream(file,false);
		
		try {
			do {
				int count = inStream.read(buffer, 0, 8192);
				if (count==-1) { // 读完数据跳出
					break;
				}
				fileOutStream.write(buffer, 0, count);
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
			if(file != null)
				file.delete();
			fileOutStream.close();
			Logger.logError("CM_ImageDownloadClientRefator", "write file error : \n" + e.toString());
			return false;
		}
		fileOutStream.close();
		}
		catch (Exception e2) {
			Logger.logError("CM_ImageDownloadClientRefator", "create FileOutputStream error : \n" + e2.toString());
			return false;
		}
		
		// With Content-Length "5000", the temp file is renamed to its final name only if exactly
		// 5000 bytes were written, otherwise deleted; without the header it is renamed unchecked.
		// true is returned in every one of these cases.
		if(contentLength != null && !"".equals(contentLength)){
			if(file.length() != Long.parseLong(contentLength)){   // 下载文件长度不同, 属于下载不完整
				Logger.logError("deleteImage", "CM_ImageDownloadClientRefatorsaveImage method, ImageName is " + imageName);
				file.delete();
			}else  // 下载完整
				file.renameTo(new File(desPath + imageName)); 
		}else                // 直接将下载的文件重命名为原文件
			file.renameTo(new File(desPath + imageName)); 
		return true;	
	}
	
	/**
	 * Single background thread shared by all instances; null means no worker exists.
	 */
	private static Thread worker = null;
	
	/**
	 * If a worker already exists, no thread is started and the existing worker is relied on to
	 * take the new request from the queue.
	 */
	private void startThread() {
		if(worker == null) {
			worker = new Thread(this,"ImageThread_Test");
			worker.start();
		}
	}
	
	/**
	 * Called by the worker itself once the queue is empty; clearing worker lets the next
	 * download() start a new thread.
	 */
	private void stopThread() {
		if(worker != null) {
			if(worker.isAlive()) {
				worker.interrupt();
			}
		}
		worker = null;
	}
	
	/**
	 * Returns 0 when the images path is not a directory.
	 */
	private int countCachedFiles() {
		int result = 0;
		String dir = CM_Utility.getImagesDir();
		File file = new File(dir);
		if(file != null) {
			if(file.isDirectory()) {
				result=file.listFiles().length;
			}
		}
		return result;
	}
	
	/**
	 * Returns the enqueue result, false for a null url, or true early when an existing file is
	 * reused. extras is stored on the instance and also passed into the request.
	 */
	public boolean download(String url , ScreenType action, boolean isPageCache, Bundle extras) {
		Logger.logDebug("CM_ImageDownloadClientRefator","dev_three Download Begin isPageCache = "+isPageCache);
		boolean isQueued = false;
		this.extras = extras;
		if (null == url) {
			return isQueued;
		}
		uri = Uri.parse(url);
		String imageName = CM_Utility.getImageFileName(url);
		String yunBookType = null;
		if(imageName != null) {
			yunBookType = imageName.lastIndexOf(".") == -1 ? ""
					: imageName.substring(imageName.lastIndexOf("."));
		}
		String dir = null;
		//保存路径选择
		if(null != yunBookType && yunBookType.toLowerCase().equals(".apk")){
			Logger.logError("dev_one", "for apk");
			dir = "/sdcard/";
		}else{
			dir = CM_Utility.getImagesDir();
		}
		// 判断文件夹是否存在，如果不存在就重新创建
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			boolean ret = dirFile.mkdirs();
			Logger.logDebug("CM_ImageDownloadClientRefator",""
					+ "create dirs result is : " + ret);
		}
		// An existing .apk is always deleted so it is fetched again. Any other existing file over
		// 1024 bytes, for actions other than READ_ONLINE, is reused: a handled message is sent and
		// true returned without queueing, provided sendHandlerMessage returns true.
		File imageFile = new File(dir+imageName);
		if(imageFile.exists()) {
			if(null != yunBookType && yunBookType.toLowerCase().equals(".apk")){
				Logger.logError("CM_ImageDownloadClientRefator", "delete the apk file");
				imageFile.delete();
			}else if(imageFile.exists() && imageFile.length() > 1024 && action != ScreenType.READ_ONLINE
					&& CM_Utility.sendHandlerMessage(30,DownloadState.CM_IAMGEDOWNLOAD_HANDLED.ordinal(),
					action, null, this.extras)) {
				return true;
			}
		}else {
			//判断imagecache下的文件是否达到500，是则清理图片缓存
			if (countCachedFiles() >= 500) {
				// Only when the target file is missing: at 500 or more cached files the images
				// directory is trimmed before the request is queued.
				CM_Utility.trimImageCache(CM_Utility.getImagesDir());
			}
		}
		headers.clear();
		DownloadRequest downloadRequest = new DownloadRequest(url,
				imageName, action,this.extras);
		// The request is queued before startThread(), so a newly started worker finds it.
		isQueued = RequestQueue2.getInstance().enqueue( downloadRequest );
		
		if(null != yunBookType && yunBookType.toLowerCase().equals(".apk")){
			CM_Utility.getInstance().initStatistics();
		}
		// Called whether or not queueing succeeded.
		startThread();
		return isQueued;
	}
	
	@Override
	public void run() {
		try {
			Logger.logError("dev_two_1", "imagedownload run method ");
			// Processes requests until the queue is empty, then clears worker through
			// stopThread().
			while (!RequestQueue2.getInstance().isEmpty()) {
				DownloadRequest downloadRequest = RequestQueue2.getInstance().poll();
				this.request = downloadRequest.request;
				// Only MNPAPER_READ_ONLINE requests set a User-Agent header on the shared client.
				if(downloadRequest.action == ScreenType.MNPAPER_READ_ONLINE){
					if(this.headers != null) {
						this.headers.put("User-Agent", CM_Utility.buildUserAgent());
					}else {
						headers = new HashMap();
						headers.put("User-Agent", CM_Utility.buildUserAgent());
					}					
					client.setHeaders(headers);
				}
				// Runs at most twice per request: continue jumps to the always-true condition to
				// retry, and break ends the loop after a response is handled or retries run out.
				do{
				if (retryCount >= 0) {
				try {		
					// Exceptions other than NullPointerException are only printed, and processing
					// goes on to read the status and stream.
					client.sendRequest(downloadRequest.url, HttpMethod.HTTP_GET, true);
					retryCount = 1;
				}catch (Exception e) {
					 if( e instanceof NullPointerException) {
						Logger.logError("dev_two","ImageDownload NULLPointerexception ");
						retryCount--;
						if (retryCount < 0) {
							CM_Utility.sendHandlerMessage(30,DownloadState.CM_IAMGEDOWNLOAD_HANDLED.ordinal(),
									downloadRequest.action, null, downloadRequest.extras);
							retryCount = 1;
							break;
						}
						continue;
					}
					e.printStackTrace();
				}
				}
				
				// Status and stream are read whatever the send outcome; only HTTP_OK leads to a
				// save, and its result is not checked.
				InputStream in = client.getInputStream();
				HttpStatus responseResultCode = client.getStatus();
				switch (responseResultCode) { // 根据返回码判断
				case HTTP_OK:
					saveIfSpaceAvailable(in, downloadRequest.fileName);
					break;
				default:
					break;
				}
				
				// Sent for every status, so the target screen hears of failures as well as
				// successes.
				CM_Utility.sendHandlerMessage(30,
						DownloadState.CM_IAMGEDOWNLOAD_HANDLED.ordinal(),
						downloadRequest.action, null,downloadRequest.extras);
				CM_Utility.getInstance().stopStatistics();
				break;
				} while (true);
			}
			/* 回收资源 */
			stopThread();
		}catch(Exception e) {
			// An exception escaping the loop skips stopThread(), so worker stays non-null until
			// stop() runs.
			e.printStackTrace();
		}
	}
}
