/*
 * Holds one entry of a content block, its id, name and price kept as raw strings, as
 * ContentInfoParser2.parseBlocks fills it from each BlockContent node.
 */
package com.renvilia.reader.txcf.model;

public class BlockContent {

	private String contentName;
	private String price;
	private String contentId;
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	
}
