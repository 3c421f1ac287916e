/*
 * One queued download request holding its command type, URL, an HttpGet, the hashed file name and
 * the receiving screen; DownloadClient always passes null for the HttpGet.
 */
package com.renvilia.reader.midlayer;

import org.apache.http.client.methods.HttpGet;

// task item
public class DownloadTask {

	// request type
	public CommandType type;
	// url
	public String url;
	// http get request
	public HttpGet request;
	// fileName
	public String fileName;
	// ScreenType who will recive the rsp from midlayer
	public ScreenType			callback;

	public DownloadTask(CommandType type, String url, HttpGet request, String fileName,
			ScreenType			callback) {
		this.type = type;
		this.url = url;
		this.request = request;
		this.fileName = fileName;
		this.callback = callback;
	}
}
