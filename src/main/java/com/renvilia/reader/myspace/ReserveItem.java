package com.renvilia.reader.myspace;

/**
 *  预订内容的简要信息
 */
public class ReserveItem {

	/** 内容id */
	public String id;

	/** 名称 */
	public String title;

	/** 更新信息 */
	public String data;

	/** 附加内容 */
	public String extra;
	
	/** 类型，5表示听书 */
	public String type;
	
	/** 是否有新的更新，1代表有更新 */
	public String newFlag;
}
