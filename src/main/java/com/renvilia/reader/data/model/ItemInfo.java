/*
 * A plain mutable record describing a book, bookmark or chapter entry. It has no behavior, and
 * every field starts at its Java default.
 */
package com.renvilia.reader.data.model;

public class ItemInfo {
	
	public String name;
	public int version;
	public String author;	
	public String cover;
	public String description;

	public String bookId;
	public String bookName;
	public String bookmarkId;
	public String chapterId;
	public String chapterName;
	public String chapterNum;
	public int position;
	public String updateOrder;
	public String time;
	public int state;
	public String subtitle;
	public String url;

}
