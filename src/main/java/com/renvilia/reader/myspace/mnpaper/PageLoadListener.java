/*
 * An immutable value object: five strings are fixed by the constructor and only read afterwards.
 * Being Serializable lets it go into a Bundle as a Serializable extra. serialVersionUID 1L keeps a
 * stored instance readable while the field set stays the same.
 */
package com.renvilia.reader.myspace.mnpaper;

import java.io.Serializable;

/**
 * Link to a paper page as the page script hands it over (prev/next): its address with the share
 * data that goes with it. It travels in the request bundle and is kept on the PageInfo it leads
 * from. The getters keep the names their callers use: getContent gives the page address,
 * getCleanUrl the share address, getUrl the picture address, getCoverUrl the share source and
 * getStatus the comment ids.
 */
public class PageLoadListener implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String url;
	private final String shareUrl;
	private final String picUrl;
	private final String sr;
	private final String ids;

	public PageLoadListener(String url, String shareUrl, String picUrl, String sr, String ids) {
		this.url = url;
		this.shareUrl = shareUrl;
		this.picUrl = picUrl;
		this.sr = sr;
		this.ids = ids;
	}

	public String getContent() {
		return url;
	}

	public String getCleanUrl() {
		return shareUrl;
	}

	public String getUrl() {
		return picUrl;
	}

	public String getCoverUrl() {
		return sr;
	}

	public String getStatus() {
		return ids;
	}

	@Override
	public String toString() {
		// Fields are labelled by their stored names (url, shareUrl, picUrl, sr, ids), not by the
		// getter names. A logged instance therefore shows what each value really holds.
		return "url=" + url + ", shareUrl=" + shareUrl + ", picUrl=" + picUrl + ", sr=" + sr
				+ ", ids=" + ids;
	}
}
