/*
 * Pairs a group name with a raw item list, each stored and returned by reference.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class CardGroup {
	String name;

	ArrayList items;

	public String getName() {
		return name;
	}

	public void setName(String str) {
		name = str;
	}

	public void setItems(ArrayList arr) {
		this.items = arr;
	}

	public ArrayList getItems() {
		return items;
	}
}
