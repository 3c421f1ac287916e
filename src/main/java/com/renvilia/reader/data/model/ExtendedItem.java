/*
 * Adds an always-allocated ItemInfo, plus width and height, to the BaseItem fields.
 */
package com.renvilia.reader.data.model;

public class ExtendedItem extends BaseItem {

	public ItemInfo info = new ItemInfo();
	public int width;
	public int height;

}
