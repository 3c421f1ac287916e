/*
 * Holds the content URI for download data, made by appending a download path to the shared base
 * URI.
 */
package com.renvilia.reader.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 有关下载页面操作协议
 *
 */
public final class DownloadContract implements BaseColumns{
	private DownloadContract() {
	}
	/**
	 * 下载内容提供URI地址
	 */
	public static final Uri downloadUri = Uri.withAppendedPath(ReaderContract.baseUri, "/download");
}
