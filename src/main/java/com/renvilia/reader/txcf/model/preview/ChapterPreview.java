/*
 * Holds a preview's title, content and int length in public fields, with no accessors.
 */
package com.renvilia.reader.txcf.model.preview;

/**
 * 章节预览
 *
 */
public class ChapterPreview {
	public String title;
	public String content;
	public int length;

}
