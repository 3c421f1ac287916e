/*
 * Public-field holder for one link and its image URL.
 */
package com.renvilia.reader.txcf.model;

public class LinkInfo2 {
	/**
	 * 链接名称
	 */
	public String label;
	
	/**
	 * 链接描述
	 */
	public String description;
	
	public String url;
	
	public String imageUrl;
}
