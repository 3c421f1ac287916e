package com.neusoft.reader.markup;

/**
 * 文本段类型
 */
public class BlockType {

	/**
	 * 文字段
	 */
	public static final int TEXT = 0;

	/**
	 * 图片段
	 */
	public static final int IMAGE = 1;

}
