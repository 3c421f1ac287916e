/*
 * Plain holder for one queued download: the URL, the file name to save under, the target screen,
 * and the extras passed back with the completion message.
 */
package com.renvilia.reader.midlayer;

import android.os.Bundle;

import org.apache.http.client.methods.HttpGet;

/**
 * 表示一个图片下载请求
 *
 */
public class DownloadRequest {
	/** 图片的URL */
	public String url;
	/** 图片保存时的名称 */
	public String fileName;
	/** 请求的目标屏幕或furture id */
	public ScreenType action;
	public HttpGet request;
	public Bundle extras;
	
	public DownloadRequest(String url, String fileName,
			ScreenType action, Bundle extras) {
		this.url = url;
		this.fileName = fileName;
		this.action = action;
		this.extras = extras;
	}
}
