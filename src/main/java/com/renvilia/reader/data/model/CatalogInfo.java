/*
 * Plain field bag for one catalog row, with no logic. Ids, names and URLs are strings, while type,
 * child flag, recommend and index are ints.
 */
package com.renvilia.reader.data.model;

/**
 * 登录结果中的一个目录，保存在catalog表中
 */
public class CatalogInfo {

	public String catalogId;
	public String catalogName;
	public int catalogType;
	public int hasChildCatalog;
	public int recommend;
	public String image;
	public String catalogUrl;
	/** 上级目录的ID */
	public String channelId;
	public int index;

}
