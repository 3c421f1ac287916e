/*
 * Adds a DownloadInfo payload to the base notice: only the URL for status notices, or the URL,
 * file path, bytes done, total and speed string for progress and finish notices.
 */
package com.renvilia.reader.midlayer;

public class DownloadNoticeWithInfo extends DownloadNotice {
	public DownloadInfo data;

	public DownloadNoticeWithInfo(CommandType type, DownloadState status,
			ScreenType callback, String url) {
		super(type, status, callback);
		data = new DownloadInfo(url);
	}

	/**
	 * Construction.
	 * 
	 * @param type
	 * @param status
	 * @param callback
	 */
	public DownloadNoticeWithInfo(CommandType type, DownloadState status,
			ScreenType callback, String url, String filePath,
			long downloaded, long filesize, String rate) {
		super(type, status, callback);

		data = new DownloadInfo(url, filePath, downloaded, filesize, rate);
	}
}
