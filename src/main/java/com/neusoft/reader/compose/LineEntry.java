package com.neusoft.reader.compose;

/**
 * 行 对象
 */
public class LineEntry {
	
	public String text;			/*行 内容*/
	public int startOffset;		/*开始位置*/
	public int charCount;			/* 字符个数*/
	public float lineWidth;		/*行 宽度*/
	public float lineX;			/*左 坐标*/
	public float lineY;			/*y坐标*/
	public float lineRight;		/*右 坐标*/
	public boolean startsParagraph;
	public boolean endsParagraph;		/*是否 段尾*/
	
	public float[] charWidths;		/*每个字符宽度集合*/
	public float[] charPositions;	/*每个 字符x位置数组*/
	
	/**
	 * 清除所有结尾不可打印的字符影响
	 *
	 */
	public void trimUnusedWidths() {
		if (this.text != null
			&& this.charCount > 0 && charWidths != null && charWidths.length > 0) {
			// Characters past the text with trailing whitespace removed lose their width, so
			// justification ignores them; only indices below charCount are touched.
			int len = text.replaceFirst(TextPatterns.trailingWhitespace, "").length();
			for (int i = len; i < charCount; i++) {
				lineWidth -= charWidths[i];
				charWidths[i] = 0;
			}
		}
	}
	
	/**
	 * 设置每个字符宽度集合
	 * @param cw 数组
	 */
	public void setCharWidths(float[] cw) {
		charWidths = cw;
		lineWidth = 0f;
		float[] currCw = charWidths;
		int currCharCount = currCw.length;
		for (int j = 0; j < currCharCount; j++) {
			lineWidth += currCw[j];
		}
	}
	
	/**
	 * 设置字符个数
	 * @param count 字符个数
	 */
	public void setCharCount(int count) {
		// Shrinks charWidths to count entries; count must not exceed the current array length or
		// arraycopy throws.
		if (count != charCount) {
			charCount = count;
			float[] cw = new float[count];
			System.arraycopy(charWidths, 0, cw, 0, count);
			charWidths = cw;
		}
		this.lineWidth = 0f;
		int i = 0;
		float[] cw = charWidths;
		int widthCount = cw.length;
		for (i = 0; i < widthCount; i++) {
			lineWidth += cw[i];
		}
	}
	
	/**
	 * 设置行属性
	 * @param lineText 行内容
	 * @param offset 开始位置
	 * @param y 开始y
	 */
	public void setLineInfo(String lineText, int offset, float y) {
		text = lineText;
		lineY = y;
		this.startOffset = offset;
	}
	
	/**
	 * 检查指定字符后面没有可打印字符
	 * @param strp 字符
	 * @return 是否后面没有可打印字符
	 */
	public boolean isTrailingBlank(String strp) {
		// Uses the last occurrence of strp in text, which is the trailing piece when strp is the
		// final split result.
		int pos = text.lastIndexOf(strp);
		for (int idx = pos; idx < pos + strp.length(); idx++) {
			if (charWidths[idx] != 0) {
				return false;
			}
		}
		return true;
		
	}
	
	
}
