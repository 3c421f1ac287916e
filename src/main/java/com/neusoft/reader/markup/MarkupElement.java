package com.neusoft.reader.markup;

/**
 * 标识元素类
 */
public class MarkupElement {

	/**
	 * 构造函数
	 */
	public MarkupElement() {

	}

}
