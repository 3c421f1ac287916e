/*
 * Plain data holder for five strings and a selection flag, read and written directly within the
 * package.
 */
package com.renvilia.reader.myspace;

public class TextInfo {
	String title;
	String subtitle;
	String content;
	String extra;
	String remark;
	
	boolean selected;
}
