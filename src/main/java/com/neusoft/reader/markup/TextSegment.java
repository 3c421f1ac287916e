package com.neusoft.reader.markup;

/**
 * 文本段
 */
public class TextSegment {

	/**
	 * 文本段内容
	 */
	protected String text;

	/**
	 * 段落类型
	 * 
	 * @see BlockType
	 */
	protected int type;

	/**
	 * 段落结构
	 * 
	 * @see MarkupElement
	 */
	protected MarkupElement element;

	/**
	 * 文本段的嵌套层级
	 */
	protected int level;

	/**
	 * 标签
	 */
	protected String tag;

	/**
	 * 匹配开始
	 */
	protected int matchStart;

	/**
	 * 匹配结束
	 */
	protected int matchEnd;

	/**
	 * 是否是段落开头
	 */
	protected boolean leadingBreak;

	/**
	 * 是否是段落结尾
	 */
	protected boolean trailingBreak;

	/**
	 * 是否使用过
	 */
	protected boolean unused = false;

	/**
	 * 构造函数
	 * 
	 * @param text
	 * @param type
	 * @param element
	 * @param level
	 * @param tag
	 */
	public TextSegment(String text, int type, MarkupElement element, int level, String tag) {
		this.text = text;
		this.type = type;
		this.element = element;
		this.level = level;
		this.tag = tag;
		// Match bounds start at zero for every new segment; no code here ever moves them.
		matchStart = 0;
		matchEnd = 0;
	}

	/**
	 * 获取文本
	 * 
	 * @return 内容
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置是否是段落开头
	 * 
	 * @param leadingBreak
	 */
	public void setLeadingBreak(boolean leadingBreak) {
		this.leadingBreak = leadingBreak;
	}

	/**
	 * 获取文本段类型 见BlockType
	 * 
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置是否是段落结尾
	 * 
	 * @param trailingBreak
	 */
	public void setTrailingBreak(boolean trailingBreak) {
		this.trailingBreak = trailingBreak;
	}

	/**
	 * 获取标签
	 * 
	 * @return tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 判断是否是段落开头
	 * 
	 * @return true/false
	 */
	public boolean isLeadingBreak() {
		return leadingBreak;
	}

	/**
	 * 判断是否是段落结尾
	 * 
	 * @return true/false
	 */
	public boolean isTrailingBreak() {
		return trailingBreak;
	}

}
