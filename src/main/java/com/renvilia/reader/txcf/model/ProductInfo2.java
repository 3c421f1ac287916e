/*
 * Product record made of string fields with plain getters and setters. From getContentId on, a
 * second set of getters exposes the same fields under chapter-reading names: for example,
 * getPreviousContentId returns productPrice and getNextChapterId returns author. Setting a product
 * field therefore also changes what those chapter getters return. The public fields type,
 * totalCount, version, title and subtitle are read by none of the getters.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

/**
 * 产品信息
 */
public class ProductInfo2 {
	
	private String productId;
	private String productName;
	private String productPrice;
	private String coverUrl;
	private String author;
	private String description;
	private String category;
	private String tags;
	private String publisher;
	private String updateTime;
	private String expireTime;
	private String chargeMode;
	private String status;
	/**
	 * Returned by both getItems and getRecommendGroups.
	 */
	private ArrayList items;
	/**
	 * Also returned by isChapterFree, so setSubscribed sets whether the chapter counts as free.
	 */
	private boolean subscribed;
	private String extra;
	
	public int type;
	public int totalCount;
	public int version;
	public String title;
	public String subtitle;
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
	
	public ArrayList getItems() {
		return items;
	}
	
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}
	
	public String getChargeMode() {
		return chargeMode;
	}
	
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
	public String getExpireTime() {
		return expireTime;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public String getProductPrice() {
		return productPrice;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}
	
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getCategory() {
		return category;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getTags() {
		return tags;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public String getExtra() {
		return extra;
	}

	// The readers read a chapter parsed by ChapterInfoParser3 under these names: the current
	// chapter, then the previous and the next chapter's id, name, charge mode and type.
	public String getContentId() {
		return productId;
	}

	public String getName() {
		return productName;
	}

	public String getContentPath() {
		return category;
	}

	public boolean isChapterFree() {
		return subscribed;
	}

	public String getChapterFlag() {
		return extra;
	}

	public ArrayList getRecommendGroups() {
		return items;
	}

	/**
	 * Backed by productPrice, so setProductPrice sets the previous content id.
	 */
	public String getPreviousContentId() {
		return productPrice;
	}

	/**
	 * Both getPrevName and getPreviousBookName return coverUrl, so they always agree.
	 */
	public String getPrevName() {
		return coverUrl;
	}

	public String getPreviousBookName() {
		return coverUrl;
	}

	/**
	 * Backed by publisher, and the previous fee type just below is backed by chargeMode.
	 */
	public String getPrevFreeFlag() {
		return publisher;
	}

	public String getPreviousFeeType() {
		return chargeMode;
	}

	/**
	 * Both getNextContentId and getNextChapterId return author, so the next content id and next
	 * chapter id are always the same value.
	 */
	public String getNextContentId() {
		return author;
	}

	public String getNextChapterId() {
		return author;
	}

	/**
	 * The next name, book name and chapter name all return description.
	 */
	public String getNextName() {
		return description;
	}

	public String getNextBookName() {
		return description;
	}

	public String getNextChapterName() {
		return description;
	}

	/**
	 * Backed by updateTime, and the next fee type just below is backed by expireTime.
	 */
	public String getNextFreeFlag() {
		return updateTime;
	}

	public String getNextFeeType() {
		return expireTime;
	}
}
