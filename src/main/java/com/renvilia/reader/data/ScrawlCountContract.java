package com.renvilia.reader.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 有关涂鸦链接统计操作
 *
 */
public final class ScrawlCountContract implements BaseColumns{
	/**
	 * Scrawl count URI, built by appending "/scrawlcount" to the base URI.
	 */
	private ScrawlCountContract() {
	}
	/**
	 * 涂鸦统计内容提供URI地址
	 */
	public static final Uri scrawlCountUri = Uri.withAppendedPath(ReaderContract.baseUri, "/scrawlcount");
}
