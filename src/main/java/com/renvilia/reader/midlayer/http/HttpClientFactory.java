/*
 * Hands out HttpConnection objects, each a new HttpClientAdapter with its own client, so callers
 * never share cookies or response state.
 */
package com.renvilia.reader.midlayer.http;

import android.content.Context;

import com.renvilia.reader.midlayer.http2.HttpConnection;

public class HttpClientFactory {

	private HttpClientFactory() {
	}

	/**
	 * 
	 * 创建HttpClient对象
	 * 
	 */
	public static HttpConnection create(int clientType, Context param) {

		HttpConnection client = new HttpClientAdapter();

		return client;

	}
}
