/*
 * Carries one download's progress. It is built either from a full set of values or from just a
 * URL, in which case DownloadClient looks up the file path.
 */
package com.renvilia.reader.midlayer;

import java.io.File;

/**
 * 下载通知携带的下载进度信息
 */
public class DownloadInfo {
	/** 下载地址 */
	public String url;
	/** 保存的文件路径 */
	public String filePath;
	/** 已下载的字节数 */
	public long downloadedSize;
	/** 文件总大小 */
	public long fileSize;
	/** 下载速率 */
	public String speed = "0.00";

	/** 只有地址的通知：文件路径为下载客户端已为该地址保存的文件（下载目录中以地址摘要开头），尚无则为空 */
	public DownloadInfo(String url) {
		this.url = url;
		// A null URL skips the lookup and leaves filePath null; the sizes stay 0 and speed keeps
		// "0.00".
		File file = url == null ? null : DownloadClient.findDownloadFile(CM_Utility.hashOf(url));
		filePath = file == null ? null : file.getPath();
	}

	public DownloadInfo(String url, String filePath, long downloaded, long filesize, String rate) {
		this.url = url;
		this.filePath = filePath;
		this.downloadedSize = downloaded;
		this.fileSize = filesize;
		this.speed = rate;
	}
}
