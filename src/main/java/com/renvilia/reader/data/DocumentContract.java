/*
 * Holds the content URI for document data, made by appending a document path to the shared base
 * URI.
 */
package com.renvilia.reader.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 有关文档结合定义
 *
 */
public final class DocumentContract implements BaseColumns{
	private DocumentContract() {
	}
	/**
	 * 文档内容提供URI地址
	 */
	public static final Uri documentUri = Uri.withAppendedPath(ReaderContract.baseUri, "/document");
}
