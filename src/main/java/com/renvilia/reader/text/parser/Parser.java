package com.renvilia.reader.text.parser;

import java.util.List;

/**
 * 解析器接口
 */
public interface Parser {
	/**
	 * 获取章节列表
	 */
	public List getChapters();

	/**
	 * 添加章节
	 */
	public void addChapter(Chapter chapter);

}
