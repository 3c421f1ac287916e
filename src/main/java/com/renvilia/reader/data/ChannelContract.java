/*
 * Holds the content URI for channel data, made by appending a channel path to the shared base URI.
 */
package com.renvilia.reader.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 频道操作类
 *
 */
public final class ChannelContract implements BaseColumns{
	private ChannelContract() {		
	}
	/**
	 * 频道内容提供URI
	 */
	public static final Uri channelUri = Uri.withAppendedPath(ReaderContract.baseUri, "/channel");

}
