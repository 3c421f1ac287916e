/*
 * Holds a chapter title plus either a byte offset or a chapter id, depending on the constructor;
 * toString prints only the title and the offset.
 */
package com.renvilia.reader.text.parser;

/** 阅读章节 */
public class Chapter {
	public String title;
	public long position;
	public long chapterOffset;
	public String chapterId;
	
	/**
	 * 构造函数
	 * @param title		标题
	 * @param offset	章节偏移
	 */	
	public Chapter(String title, long offset) {
		this.title = title;
		this.chapterOffset = offset;
	}
	
	public Chapter(String title,String chapterID){
		this.title = title;
		this.chapterId = chapterID;
	}

	@Override
	public String toString(){
		return "title = "+title+", chapterOffset = "+chapterOffset;
	}
}
