/*
 * Value holder for where one character of a page's text is drawn; the constructor sets all four
 * fields, which stay public and mutable.
 */
package com.neusoft.reader.compose;

/**
 * 字符位置：字符在页内文本中的序号、绘制坐标和宽度
 */
public class CharPosition {

	/**
	 * 字符在页内文本中的序号
	 */
	public int index;

	/**
	 * 字符左边的x坐标
	 */
	public float x;

	/**
	 * 字符所在行的基线y坐标
	 */
	public float y;

	/**
	 * 字符宽度
	 */
	public float width;

	public CharPosition(int index, float x, float y, float width) {
		this.index = index;
		this.x = x;
		this.y = y;
		this.width = width;
	}
}
