package com.renvilia.reader.midlayer;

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

	public DownloadInfo(String url) {
		this.url = url;
	}

	public DownloadInfo(String url, String filePath, long downloaded, long filesize, String rate) {
		this.url = url;
		this.filePath = filePath;
		this.downloadedSize = downloaded;
		this.fileSize = filesize;
		this.speed = rate;
	}
}
