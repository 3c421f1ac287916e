/*
 * Fetches magazine data over HTTP from a single URI, using a new DefaultHttpClient for each call.
 * Range reads send an HTTP Range header; I/O failures are logged and yield null.
 */
package viva.vmag.parser;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpVMagReader implements VMagReader {
	String uri;
	public static String TAG = HttpVMagReader.class.getName();

	public HttpVMagReader(String uri) {
		this.uri = uri;
	}

	private HttpGet getHttpRequest(int offset, int size) {
		HttpGet httpRequest = new HttpGet(this.uri);
		// Range ends are inclusive: offset 100 with size 50 gives bytes=100-149.
		String value = "bytes=" + offset + "-" + (offset + size - 1);
		httpRequest.setHeader("Range", value);
		return httpRequest;
	}

	public byte[] getBytes(int offset, int size) {
		byte[] bytes  = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = getHttpRequest(offset, size);
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// The whole entity is buffered into memory, so the array's length depends on what the
			// server sends, for example the full body if it ignores Range.
			bytes = EntityUtils.toByteArray(entity);
			Log.d(TAG, "=====" + bytes.length);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return bytes;
	}

	@Override
	public InputStream getInputStream() {
		// Requests the whole resource, with no Range header.
		HttpClient httpClient = new DefaultHttpClient();
		InputStream is = null;
		try {
			HttpGet httpRequest = new HttpGet(this.uri);
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			InputStream input = entity.getContent();
			is = new BufferedInputStream(input);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return is;
	}

	@Override
	public InputStream getInputStream(int offset, int size) {
		InputStream is = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpRequest = getHttpRequest(offset, size);
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		return is;
	}

}
