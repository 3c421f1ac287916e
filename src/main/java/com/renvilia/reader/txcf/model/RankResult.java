/*
 * Collects ranked BookDetail items and their total count. The item list is created on the first
 * non-null addItem, so getItems returns null until then.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class RankResult {
	private int totalCount;
	private ArrayList items;
	
	public RankResult() {
	}

	public ArrayList getItems() {
		return items;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void addItem(BookDetail item) {
		if( item != null ) {
			if( items == null ) {
				items = new ArrayList();
			}
			items.add(item);
		}
	}
}
