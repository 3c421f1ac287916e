/*
 * Holds one CP price entry, its id, name, book price and discount kept as the server's unconverted
 * text, as ContentInfoParser2.parseCpPrices builds it from each CpPrice node; unset fields stay
 * null.
 */
package com.renvilia.reader.txcf.model;

/**
 * CP价格信息
 *
 */
public class CpPrice {
	private String cpId;
	private String cpName;
	private String bookPrice;
	private String cpDiscount;
	public String getCpId() {
		return cpId;
	}
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	public String getCpName() {
		return cpName;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public String getBookPrice() {
		return bookPrice;
	}
	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
	public String getCpDiscount() {
		return cpDiscount;
	}
	public void setCpDiscount(String cpDiscount) {
		this.cpDiscount = cpDiscount;
	}
	
	
}
