/*
 * Holds one item of a card order as OrderParser fills it from a CardContent node: name, id and
 * unit price as text, a quantity, and a selection flag that starts false.
 */
package com.renvilia.reader.txcf.model;

/**
 * 读卡内容信息
 */
public class CardContent {
	private String contentName;
	private String contentId;
	private String singlePrice;
	/**
	 * Quantity; stays 0 when the response gives no count.
	 */
	private int count;
	private boolean selected = false;
	
	public String getContentName() {
		return contentName;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getSinglePrice() {
		return singlePrice;
	}
	
	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}
	
	public int getCount() {
		return count;
	}
}
