package com.neusoft.reader.markup;

/**
 * 标签处理对
 */
public class TagPair {

	/**
	 * 起始标签的关键字
	 */
	protected String openTag;

	/**
	 * 结束标签的关键字
	 */
	protected String closeTag;

	/**
	 * 构造函数
	 * 
	 * @param openTag
	 * @param closeTag
	 */
	public TagPair(String openTag, String closeTag) {
		// The pair is stored as given; nothing here checks that either tag is non-null or that the
		// two match.
		this.openTag = openTag;
		this.closeTag = closeTag;
	}

}
