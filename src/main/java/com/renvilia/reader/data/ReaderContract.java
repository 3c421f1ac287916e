/*
 * Defines the base content URI that the other contract URIs extend with table paths.
 */
package com.renvilia.reader.data;

import android.net.Uri;

public final class ReaderContract {
	private ReaderContract() {		
	}
	/**
	 * 授权内容提供URI
	 */
	public static final Uri baseUri = Uri.parse("content://com.renvilia.reader.txcf");
}
