/*
 * Plain holder for one recommended book that the widget shows and opens.
 */
package com.renvilia.reader.widget;

public class RecommendItem {
	
	public String bookId;// 书的ID；

	public String bookName;

	public String author;

	public String description;;

}
