/*
 * Holds one paragraph's text taken from the source, with flags for whether it starts at a
 * paragraph head and runs to a paragraph end, plus an indent value; it has only getters, setters
 * and toString.
 */
package com.neusoft.reader.compose;

public class ParagraphEntry {
	/**
	 * 存放从原始文本取得的段落
	 */
	private String content;
	/**
	 * 段落是否从段首开始
	 */
	private boolean fromParaHead;
	/**
	 * 段落是否到段尾结束
	 */
	private boolean toParaEnd;
	/**
	 * 段首缩进
	 */
	private int indent;
	
	public ParagraphEntry(){
		
	}
	//初始化对象
	public ParagraphEntry(String content){
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setIndent(int indent) {
		this.indent = indent;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFromParaHead(boolean fromParaHead) {
		this.fromParaHead = fromParaHead;
	}
	public void setToParaEnd(boolean toParaEnd) {
		this.toParaEnd = toParaEnd;
	}
	public boolean isFromParaHead() {
		return fromParaHead;
	}
	public boolean isToParaEnd() {
		return toParaEnd;
	}
	public int getIndent() {
		return indent;
	}
	/**
	 * The indent value is left out of this text.
	 */
	@Override
	public String toString(){
		return "ParagraphEntry[mContent = " + content +
			   ", mIsFromParaHead = " + fromParaHead +
			   ", mIsToParaEnd = " + toParaEnd + "]";
		
	}
	
}
