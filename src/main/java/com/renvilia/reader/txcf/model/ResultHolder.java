/*
 * Collects NamedValue items, names and tags in three lists that are created on first use.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class ResultHolder {

	private ArrayList items;

	private ArrayList names;

	private ArrayList tags;

	/**
	 * Getters return null, not an empty list, until the first non-null add; callers must check
	 * before iterating.
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * Null arguments are ignored, so these methods never add null; addName and addTag follow the
	 * same rule.
	 */
	public void addItem(NamedValue item) {
		if (item != null) {
			if (items == null) {
				items = new ArrayList();
			}

			items.add(item);
		}
	}

	public void addName(String name) {
		if (name != null) {
			if (names == null) {
				names = new ArrayList();
			}

			names.add(name);
		}
	}

	public ArrayList getNames() {
		return names;
	}

	public void addTag(String tag) {
		if (tag != null) {
			if (tags == null) {
				tags = new ArrayList();
			}

			tags.add(tag);
		}
	}

	public ArrayList getTags() {
		return tags;
	}
}
