/*
 * Holds one news article read from the server, with the id and title of the articles before and
 * after it so a reader can step to its neighbours; NewsInfoParser fills it through the setters.
 */
package com.renvilia.reader.txcf.model;

public class NewsInfo {
	private String newsId;
	private String newsName;
	private String newsTime;
	private String newsImage;
	private String newsContent;
	
	/**
	 * Neighbour links: the last* fields name the previous article and the next* fields the
	 * following one; each stays null when the response lacks that block.
	 */
	private String lastNewsId;
	private String lastNewsName;
	private String nextNewsId;
	private String nextNewsName;
	
	/**
	 * Resets every field to null, so one instance can be reused for another article without stale
	 * neighbour links surviving.
	 */
	public void clear(){
		newsId = null;
		newsName = null;
		newsTime = null;
		newsImage = null;
		newsContent = null;
		
		lastNewsId = null;
		lastNewsName = null;
		nextNewsId = null;
		nextNewsName = null;
	}
	
	public void setNewsId(String newsId){
		this.newsId = newsId;
	}
	
	public String getNewsName() {
		return newsName;
	}

	public void setNewsName(String newsName) {
		this.newsName = newsName;
	}

	public String getNewsImage() {
		return newsImage;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsImage(String newsImage) {
		this.newsImage = newsImage;
	}

	public String getLastNewsId() {
		return lastNewsId;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getLastNewsName() {
		return lastNewsName;
	}

	public void setLastNewsId(String lastNewsId) {
		this.lastNewsId = lastNewsId;
	}

	public String getNextNewsId() {
		return nextNewsId;
	}

	public void setLastNewsName(String lastNewsName) {
		this.lastNewsName = lastNewsName;
	}

	public String getNextNewsName() {
		return nextNewsName;
	}

	public void setNextNewsId(String nextNewsId) {
		this.nextNewsId = nextNewsId;
	}

	public void setNextNewsName(String nextNewsName) {
		this.nextNewsName = nextNewsName;
	}
	
	
	
}
