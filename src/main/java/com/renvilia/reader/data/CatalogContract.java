/*
 * Holds the content URI for catalog data, made by appending a catalog path to the shared base URI.
 */
package com.renvilia.reader.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 目录表定义操作URI
 *
 */
public final class CatalogContract implements BaseColumns{
	private CatalogContract() {
	}
	/**
	 * 目录内容授权URI
	 */
	public static final Uri catalogUri = Uri.withAppendedPath(ReaderContract.baseUri, "/catalog");
}
