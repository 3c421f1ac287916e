/*
 * Mutable holder for search paging values; currentPage starts at 1 while the counts start at 0.
 */
package com.renvilia.reader.txcf.model;

public class PagingState {
	private String keyword;
	
	private int totalPages;
	private int totalCount;
	private int pageSize;
	private int currentPage = 1;
	
	public String getKeyword() {
		return keyword;
	}

	/**
	 * Stored as given; nothing here derives it from totalCount and pageSize or checks it against
	 * them.
	 */
	public void setTotalPages(int num) {
		totalPages = num;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getTotalPages() {
		return totalPages;
	}
	
	public void setTotalCount(int num) {
		totalCount = num;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setPageSize(int num) {
		pageSize = num;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public void setCurrentPage(int page) {
		currentPage = page;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
}
