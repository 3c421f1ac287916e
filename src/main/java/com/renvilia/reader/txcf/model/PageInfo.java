/*
 * One page of a chapter: order identifies it, offset and count give its start and length in the
 * chapter text, and content holds its text, null until set.
 */
package com.renvilia.reader.txcf.model;

/**
 * 页面信息
 */
public class PageInfo {
	
	/**
	 * ChapterInfo matches pages on this value, not on list position.
	 */
	private int order;
	private String content;
	private int offset;
	private int count;
	
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public String getContent() {
		return content;
	}

}
