/*
 * Named group holding an untyped item list; getTitle returns the same name as getName.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

/**
 * 分组信息
 */
public class GroupInfo {
	private String name;
	
	private ArrayList items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return items;
	}

	public String getTitle() {
		return name;
	}
}
