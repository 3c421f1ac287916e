package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class ContentInfo2 {

	private String contentId;// 内容ID
	private String contentName;// 内容名称
	private String authorName;// 作者姓名
	private String description;// 文字描述
	private String shortRecommend;// 短编辑推荐
	private String longRecommend;// 长编辑推荐
	private String bigLogo;// 大封面图片URL
	private String smallLogo;// 小封面图片URL
	private String physicalChargeDesc;// 收费描述
	/**
	 * Stays 0 when the totalChapterCount tag is absent; otherwise it holds what
	 * PriceFormatter.parseInt returns for the text with fallback 0.
	 */
	private int totalChapterCount;// 内容总章节数
	private String contentMark;// 内容标记
	private String clickNum;// 点击率
	private String lowestPrice;// 最低价格
	private String discount;// 折扣
	private String paymentMeans;// 支付方式
	private String wapUrl;// wap url
	/**
	 * 购买数量
	 */
	private String buyNum;
	private CopyrightInfo copyright;
	// volumes
	private ArrayList volumes; // VolumnInfo
	// blocks
	private ArrayList blocks; // ContentBlock
	private ArrayList cpPrices; // CpPrice
	/**
	 * Filled by ContentInfoParser2 with PaymentInfo objects, one per Comment node, whose name,
	 * code and label carry the comment's id, sender and time text.
	 */
	private ArrayList comments; // Comment


	/**
	 * Returns the stored list itself, so changes made by the caller show in this object, and the
	 * result may be null.
	 */
	public ArrayList getComments() {
		return comments;
	}
	
	public void setTotalChapterCount(int num){
		this.totalChapterCount = num;
	}

	public void setCopyright(CopyrightInfo copyright) {
		this.copyright = copyright;
	}
	
	public  void setContentId(String id){
		this.contentId = id;
	}

	public void setComments(ArrayList arr) {
		this.comments = arr;
	}
	public  String getContentId(){
		return contentId;
	}
	
	public  void setContentName(String name){
		this.contentName = name;
	}
	
	
	public void setVolumes(ArrayList arr){
		this.volumes = arr;
	}
	
	public  String getContentName(){
		return this.contentName;
	}

	

	public void setBlocks(ArrayList arr){
		this.blocks = arr;
	}

	public  void setAuthorName(String name){
		this.authorName = name;
	}
	public void setCpPrices(ArrayList list){
		this.cpPrices = list;
	}
	public  String getAuthorName(){
		return authorName;
	}

	public  void setDescription(String description){
		this.description = description;
	}

	public  String getDescription(){
		return description;
	}
	
	public  void setShortRecommend(String recommend){
		this.shortRecommend = recommend;
	}

	
	public  String getLongRecommend(){
		return longRecommend;
	}
	
	
	public  void setLongRecommend(String recommend){
		this.longRecommend = recommend;
	}
	
	public  String getBigLogo(){
		return this.bigLogo;
	}
	
	public  void setBigLogo(String bigLogo){
		this.bigLogo = bigLogo;
	}
	
	public  String getSmallLogo(){
		return this.smallLogo;
	}
	
	public  void setSmallLogo(String logo){
		this.smallLogo = logo;
	}
	
	public  String getPhysicalChargeDesc(){
		return this.physicalChargeDesc;
	}
	
	public  void setPhysicalChargeDesc(String desc){
		this.physicalChargeDesc = desc;
	}

	
	public  int getTotalChapterCount(){
		return totalChapterCount;
	}
	
	public  void setContentMark(String mark){
		this.contentMark = mark;
	}
	
	public  void setClickNum(String num){
		this.clickNum = num;
	}
	
	public  CopyrightInfo getCopyright(){
		return this.copyright;
	}
	
	public  void setLowestPrice(String lowest){
		this.lowestPrice = lowest;
	}
	
	
	public  ArrayList getBlocks(){
		return blocks;
	}
	
	
	public  void setDiscount(String discount){
		this.discount = discount;
	}
	
	public  ArrayList getCpPrices(){
		return cpPrices;
	}
	
	
	public  void setPaymentMeans(String means){
		this.paymentMeans = means;
	}
	
	public  String getContentMark(){
		return  contentMark;
	}	
	
	
	public void setBuyNum(String means){
		this.buyNum = means;
	}
	public  String getLowestPrice(){
		return this.lowestPrice;
	}
	
	public void setWapUrl(String wapUrl){
		this.wapUrl = wapUrl;
	}
	public  String getDiscount(){
		return discount;
	}
		
	public  String getPaymentMeans(){
		return this.paymentMeans;
	}
	public String getWapUrl(){
    	return wapUrl;
    }
	
	public  ArrayList getVolumes(){
		return volumes;
	}
}
