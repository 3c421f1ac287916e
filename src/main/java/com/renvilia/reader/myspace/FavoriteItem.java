/*
 * Field bag for one favourite, with no logic; serial is the only boolean, and the logo has both a
 * URL and a local path field.
 */
package com.renvilia.reader.myspace;

/**
 * One book of the user's favourites.
 */
public class FavoriteItem {
	public String contentId;
	public String name;
	public String authorName;
	public String logoUrl;
	public String logoPath;
	public boolean serial;
	public String latestChapterId;
	public String latestChapterName;
	public String lastReadChapter;
}
