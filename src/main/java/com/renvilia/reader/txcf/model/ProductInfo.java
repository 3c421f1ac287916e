/*
 * Mutable bean for one product, filled through setters by ProductInfoParser and read back through
 * getters.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class ProductInfo {
	private String productId;
	private String productName;
	private String productDescribe;
	private String productLogo; 
	private String praise; 
	private String frequency;
	/**
	 * Kept as the raw text from the response, not as a number.
	 */
	private String price;

	/**
	 * These three counts are parsed from response text with PriceFormatter.parseInt and stay 0
	 * when a tag or its value is missing.
	 */
	private int clickValue;
	private int subscribeValue;
	private int rankValue;
	
	/**
	 * Raw text from the response; no fixed set of values is checked here.
	 */
	private String subscribeStatus;
	private String demoPaperKey; //示例期刊
	/**
	 * Converted with PriceFormatter.toInt, unlike the other numbers which use parseInt.
	 */
	private int demoPaperCatalog; //示例期刊目录索引
	private String confirmMessage; //用户订阅期刊之后提示信息。
	private String extraInfo;//额外信息
	private String tag;
	
	/**
	 * When set by ProductInfoParser, holds PaymentInfo objects, one per comment, or null when the
	 * response has none.
	 */
	private ArrayList commentList;
	/**
	 * When set by ProductInfoParser, holds ProductBlock objects, or null when the response has no
	 * blocks.
	 */
	private ArrayList blockList;
	
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList getBlockList() {
		return blockList;
	}
	public void setBlockList(ArrayList blockList) {
		this.blockList = blockList;
	}
	
	public void setSubscribeValue(int subscribeValue) {
		this.subscribeValue = subscribeValue;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getSubscribeValue() {
		return subscribeValue;
	}
	public void setClickValue(int clickValue) {
		this.clickValue = clickValue;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setCommentList(ArrayList commentList) {
		this.commentList = commentList;
	}
	public String getProductId() {
		return productId;
	}
	public void setRankValue(int rankValue) {
		this.rankValue = rankValue;
	}
	public void setProductDescribe(String productDescribe) {
		this.productDescribe = productDescribe;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductLogo(String productLogo) {
		this.productLogo = productLogo;
	}
	public void setDemoPaperCatalog(int demoPaperCatalog) {
		this.demoPaperCatalog = demoPaperCatalog;
	}
	public String getProductDescribe() {
		return productDescribe;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public String getProductLogo() {
		return productLogo;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public String getPraise() {
		return praise;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setSubscribeStatus(String subscribeStatus) {
		this.subscribeStatus = subscribeStatus;
	}
	public int getClickValue() {
		return clickValue;
	}
	public void setDemoPaperKey(String demoPaperKey) {
		this.demoPaperKey = demoPaperKey;
	}
	public int getRankValue() {
		return rankValue;
	}
	public void setConfirmMessage(String confirmMessage) {
		this.confirmMessage = confirmMessage;
	}
	public String getSubscribeStatus() {
		return subscribeStatus;
	}
	public String getDemoPaperKey() {
		return demoPaperKey;
	}
	public int getDemoPaperCatalog() {
		return demoPaperCatalog;
	}
	public String getConfirmMessage() {
		return confirmMessage;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public String getTag() {
		return tag;
	}

}
