package com.renvilia.reader.txcf.model;

/**
 * 目录信息
 */
public class CatalogInfo {
	
	/**
	 * 父目录ID
	 */
	public String parentCatalogId;
	
	/**
	 * 目录ID
	 */
	public String catalogId;
	
	/**
	 * 目录名称
	 */
	public String catalogName;
	
	/**
	 * 资费
	 */
	public String fee;
	
	/**
	 * 是否可见
	 */
	public String isShowed;
	
	/**
	 * 预付费信息描述
	 */
	public String prepayDescription;
	
}
