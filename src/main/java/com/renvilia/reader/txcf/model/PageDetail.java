/*
 * Serializable record for one page entry: id, title, size, URL, date, content, owner, count and
 * note, all stored as strings. No serialVersionUID is declared, so Java derives one from the class
 * shape, and changing the fields changes it.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;

public class PageDetail implements Serializable {
	
	private String pageId;
	
	private String pageTitle;
	
	/**
	 * pageSize and pageCount hold text, not numbers, so callers must parse them before any
	 * arithmetic.
	 */
	private String pageSize;
	
	private String pageUrl;
	
	private String pageDate;
	
	private String pageContent;
	
	private String pageOwner;
	
	private String pageCount;
	
	private String pageNote;
	
	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getPageDate() {
		return pageDate;
	}

	public void setPageContent(String pageContent) {
		this.pageContent = pageContent;
	}

	public String getPageOwner() {
		return pageOwner;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageDate(String pageDate) {
		this.pageDate = pageDate;
	}

	public void setPageNote(String pageNote) {
		this.pageNote = pageNote;
	}

	public void setPageOwner(String pageOwner) {
		this.pageOwner = pageOwner;
	}

}
