package com.neusoft.reader.compose;

import com.neusoft.reader.markup.ImageInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 分页内容
 *
 */
public class ComposedPage {
	private List paragraphs;
	private List images;
	private String text;
	private String startText;
	/**
	 * 页首文本
	 */
	private String headerText;
	/**
	 * 页尾文本
	 */
	private String footerText;
	private String endText;
	private int startOffset;
	private int endOffset;
	/**
	 * 所在页码
	 */
	private int pageIndex;
	
	public List getParagraphs() {
		return paragraphs;
	}

	/**
	 * @param images The images to set.
	 */
	public void setImages(List images) {
		this.images = images;
	}
	/**
	 * @param pageText The startText to set.
	 */
	public void setStartText(String pageText) {
		this.startText = pageText;
	}
	/**
	 * @param startOffset The startOffset to set.
	 */
	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}
	/**
	 * @return Returns the startText.
	 */
	public String getStartText() {
		return startText;
	}
	
	public void setParagraphs(List lines) {
		paragraphs = lines;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * @param endOffset The endOffset to set.
	 */
	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	/**
	 * @return Returns the startOffset.
	 */
	public int getStartOffset() {
		return startOffset;
	}
	
	/**
	 * @param headerText The headerText to set.
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * @param pageIndex The pageIndex to set.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * @return Returns the endOffset.
	 */
	public int getEndOffset() {
		return endOffset;
	}
	
	/**
	 * @param footerText The footerText to set.
	 */
	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}
	/**
	 * 是否存在包含指定字符串的图像
	 * @param path
	 * @return
	 */
	public boolean hasImageContaining(String path) {
		// images must be set first; a null list throws here. Matches any image whose path contains
		// the given text.
		for(Iterator iter = images.iterator(); iter.hasNext();) {
			ImageInfo info = (ImageInfo)iter.next();
			if(info.getPath().contains(path)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * @return Returns the images.
	 */
	public List getImages() {
		return images;
	}
	/**
	 * @param endText The endText to set.
	 */
	public void setEndText(String endText) {
		this.endText = endText;
	}
	
	/**
	 * @return Returns the pageIndex.
	 */
	public int getPageIndex() {
		return pageIndex;
	}
	
	/**
	 * @return Returns the headerText.
	 */
	public String getHeaderText() {
		return headerText;
	}
	
	/**
	 * @return Returns the footerText.
	 */
	public String getFooterText() {
		return footerText;
	}
	/**
	 * 当前页的文本长度
	 * @return
	 */
	public int getTextLength() {
		if (text != null) {
			// Tabs and newlines are removed before counting, so only visible text length is
			// reported.
			String s = text.replace("\t", "").replace("\n", "");
			if (s != null) {
				return s.length();
			}
		}
		return 0;
		
	}
	/**
	 * @return Returns the endText.
	 */
	public String getEndText() {
		return endText;
	}
	
}
