/*
 * Holds one cart item's id, name, unit price, count and selection flag, linked to the
 * BookCartParser that created it.
 */
package com.renvilia.reader.txcf.model;

public class CardContent3 {
	public boolean selected ;				//用来标记选中状态
	
	final BookCartParser owner;
	public CardContent3(BookCartParser bookCartParser) {
		owner = bookCartParser;
		this.selected = false;
	}
	
	public String contentId;				//书对应的ID
	public String contentName;				//书名
	public String singlePrice ;				//单价
	public int count ;
	
}
