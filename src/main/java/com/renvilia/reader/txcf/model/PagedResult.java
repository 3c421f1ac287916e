/*
 * Holds one page of results: two lists created empty with the object, so their getters never
 * return null and callers add to them directly, plus a start index and count stored as given.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

/**
 * 分页结果类，分页数据结构
 * 
 * 
 */
public class PagedResult {

	private ArrayList items = new ArrayList();

	private int startIndex;

	private int count;

	private ArrayList subItems = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public ArrayList getSubItems() {
		return subItems;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getCount() {
		return count;
	}
}
