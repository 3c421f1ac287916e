/*
 * A page record with its url, a session-free cleanUrl, text fields, three load listeners and a
 * creation time. The url constructor derives cleanUrl with MnPaperUrlUtil.stripSessionId, and
 * MnPaperCache uses that value as its key. The no-argument constructor leaves both url fields
 * null. equals and hashCode cover the same fields.
 */
package com.renvilia.reader.myspace.mnpaper;

import java.util.Date;

public class PageInfo {
	protected PageLoadListener prevListener;
    protected PageLoadListener nextListener;
    protected PageLoadListener refreshListener;

	protected String url;
	protected String cleanUrl;
	protected String summary;
	protected String content;
	protected String author;
	protected String category;
	protected String status;
	protected String title;
	protected String coverUrl;
	protected String token;
	protected String imageUrl;
	
	/**
	 * Milliseconds at construction. It takes part in equals, so two pages built with identical
	 * fields in different milliseconds are not equal.
	 */
	private long createTime = new Date().getTime();

	public PageInfo() {
	}
	
	public PageInfo(String url) {
		this.url = url;
		cleanUrl=MnPaperUrlUtil.stripSessionId(this.url);
	}

	public String getCleanUrl() {
		return cleanUrl;
	}

	/**
	 * @param prevListener the prevListener to set
	 */
	public void setPrevListener(PageLoadListener prevListener) {
		this.prevListener = prevListener;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		// content is part of equals and hashCode, so changing it changes the page's hash.
		this.content = content;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param nextListener the nextListener to set
	 */
	public void setNextListener(PageLoadListener nextListener) {
		this.nextListener = nextListener;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	/**
	 * @param refreshListener the refreshListener to set
	 */
	public void setRefreshListener(PageLoadListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Compares url, summary, content, author, category, status, title, coverUrl, createTime and
	 * token, and treats two nulls as equal. cleanUrl, imageUrl and the listeners are ignored. The
	 * getClass check makes a subclass instance unequal to a plain PageInfo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PageInfo other = (PageInfo) obj;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (summary == null) {
			if (other.summary != null)
				return false;
		} else if (!summary.equals(other.summary))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (author == null) {
			if (other.author != null)
				return false;
		} else if (!author.equals(other.author))
			return false;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (coverUrl == null) {
			if (other.coverUrl != null)
				return false;
		} else if (!coverUrl.equals(other.coverUrl))
			return false;
		if (createTime != other.createTime)
			return false;
		if (token == null) {
			if (other.token != null)
				return false;
		} else if (!token.equals(other.token))
			return false;
		return true;
	}

	public PageLoadListener getPrevListener() {
		return prevListener;
	}
	
	public PageLoadListener getNextListener() {
		return nextListener;
	}
	
	public PageLoadListener getRefreshListener() {
		return refreshListener;
	}

	@Override
	public int hashCode() {
			// Uses the same fields as equals with the usual multiplier 31, so equal pages get
			// equal hashes.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((url == null) ? 0 : url.hashCode());
			result = prime * result
					+ ((summary == null) ? 0 : summary.hashCode());
			result = prime * result
					+ ((content == null) ? 0 : content.hashCode());
			result = prime * result + ((author == null) ? 0 : author.hashCode());
			result = prime * result
					+ ((category == null) ? 0 : category.hashCode());
			result = prime * result + ((status == null) ? 0 : status.hashCode());
			result = prime * result + ((title == null) ? 0 : title.hashCode());
			result = prime * result
					+ ((coverUrl == null) ? 0 : coverUrl.hashCode());
			// Folds the 64-bit time into 32 bits by xoring its high and low halves, the same mix
			// that Long.hashCode uses.
			result = prime * result + (int) (createTime ^ (createTime >>> 32));
			result = prime * result + ((token == null) ? 0 : token.hashCode());
			return result;
	}
}
