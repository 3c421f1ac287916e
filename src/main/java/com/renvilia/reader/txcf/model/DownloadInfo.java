/*
 * Holds what DownloadInfoParser reads from a download response: content URL, ticket URL, size and
 * MIME type; any field the response lacks stays null, or 0 for size.
 */
package com.renvilia.reader.txcf.model;

public class DownloadInfo {
	String url;
	long size;
	String ticketUrl;
	String mimeType;

	public String getUrl() {
		return url;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTicketUrl() {
		return ticketUrl;
	}

	public void setTicketUrl(String ticketUrl) {
		this.ticketUrl = ticketUrl;
	}

	public long getSize() {
		return size;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return this.mimeType;
	}
}
