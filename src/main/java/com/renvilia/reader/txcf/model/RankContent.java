package com.renvilia.reader.txcf.model;

/**
 * One entry of a CP rank list, filled field by field by CpSpecifiedRankParser from the matching
 * child nodes. Any field whose node is missing stays null.
 */
public class RankContent {
	private String contentId;
	private String contentName;
	/**
	 * Price is kept as the response text, so formatting and arithmetic are left to the reader.
	 */
	private String price;
	private String catalogId;
	private String catalogName;
	/**
	 * The small and big logo URLs are stored separately, each from its own node.
	 */
	private String smallLogoUrl;
	private String bigLogoUrl;
	
	public String getSmallLogoUrl() {
		return smallLogoUrl;
	}
	public void setSmallLogoUrl(String smallLogoUrl) {
		this.smallLogoUrl = smallLogoUrl;
	}
	public String getContentId() {
		return contentId;
	}
	public void setBigLogoUrl(String bigLogoUrl) {
		this.bigLogoUrl = bigLogoUrl;
	}
	public String getContentName() {
		return contentName;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getPrice() {
		return price;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCatalogName() {
		return catalogName;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
