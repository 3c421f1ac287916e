/*
 * One page's title, number, offsets, word and line counts, and text.
 */
package com.renvilia.reader.fetch.model;

public class PageEntry
{
    public String title;

	public int pageNumber;

	public int startOffset;

	public int endOffset;

	public int wordCount;

	public int lineCount;
    
    public String text;
}
