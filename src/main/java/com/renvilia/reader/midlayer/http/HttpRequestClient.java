/*
 * Sends one GET or POST at a time through a single DefaultHttpClient and keeps the latest response
 * for later reads. sendRequest records the method, flags and proxy type and builds the request;
 * then executeGet or executePost sets timeouts, adds headers, routes through the proxy host for
 * WAP or multi-APN types, executes and logs. Headers and a body set beforehand apply only to the
 * next request, because reset clears them afterwards, while timeouts and cookies persist. The
 * getters read the stored response and fall back to null, 0 or HTTP_OK when there is none.
 */
package com.renvilia.reader.midlayer.http;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.http2.ContentType;
import com.renvilia.reader.midlayer.http2.HttpMethod;
import com.renvilia.reader.midlayer.http2.HttpStatus;
import com.renvilia.reader.midlayer.http2.ProxyType;
import com.renvilia.reader.myspace.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestClient {

	/**
	 * Shared across requests, so its cookie store keeps state until clearCookies.
	 */
	private DefaultHttpClient httpClient;
	private ContentType listener;
	/**
	 * Both timeouts are in milliseconds; zero means unset, and configureParams then uses 12000.
	 */
	private int connectTimeout = 0;
	private int socketTimeout = 0;
	/**
	 * With hostName at null and port at 0, initTargetHost targets the proxy host on port 80.
	 */
	private int port;
	private String hostName;
	private HttpParams params;
	/**
	 * Whether the optional identification and bearer headers are added; set on each sendRequest
	 * call.
	 */
	private boolean extraHeaders;
	private ProxyType proxyType;
	private Uri requestUri;
	private HttpGet getRequest;
	private HttpPost postRequest;
	private HttpMethod httpMethod;
	private HttpHost targetHost;
	/**
	 * Latest response, replaced by each sendRequest and read by all the getters.
	 */
	private HttpResponse response;
	/**
	 * Caller headers for the next request only, cleared by reset; keys and values must be Strings
	 * or addHeaders throws ClassCastException.
	 */
	private Map headers;
	private static final String defaultHost = CM_Utility.getProxyHost();
	/**
	 * Body for the next POST only; its toString() is what gets sent.
	 */
	private Object postBody;

	public HttpRequestClient() {
		httpClient = new DefaultHttpClient();
	}

	/**
	 * Logs the request line, every header, the protocol version and any default proxy and local
	 * address route parameters at info level, one line each.
	 */
	public static void logRequest(String tag, HttpRequest request) {

		Logger.logInfo(tag, "Print Reques ###");
		Logger.logInfo(tag, "Print Reques RequestLine_Method : "
				+ request.getRequestLine().getMethod());
		Logger.logInfo(tag, "Print Reques RequestLine_Uri : "
				+ request.getRequestLine().getUri());

		Header[] headers = request.getAllHeaders();
		for (Header header : headers) {
			Logger.logInfo(tag, "Print Reques header Name : " + header.getName()
					+ " : " + header.getValue());
		}
		Logger.logInfo(tag, "Print Reques ProtocolVersion : "
				+ request.getProtocolVersion());

		HttpParams httpParams = request.getParams();
		if (httpParams != null) {
			HttpHost proxyHost = (HttpHost) httpParams
					.getParameter(ConnRoutePNames.DEFAULT_PROXY);
			// This reads the local address route parameter, not a proxy; it is printed under the
			// LOCAL_ADDRESS name.
			InetAddress proxyAddress = ConnRouteParams.getLocalAddress(httpParams);
			Logger.logInfo(tag, "Print Reques "+ConnRoutePNames.DEFAULT_PROXY+" : "
					+ (proxyHost == null ? "none" : proxyHost.toHostString()));
			Logger.logInfo(tag, "Print Reques "+ConnRoutePNames.LOCAL_ADDRESS+" : "
					+ (proxyAddress == null ? "none" : proxyAddress.toString()));
		}
		Logger.logInfo(tag, "###");
	}

	public static void logResponse(String tag, HttpResponse httpResponse) {
		Log.w(tag, "Print response ###");
		// Any exception while logging is caught and reported, so a logging failure does not stop
		// the request that produced this response.
		try {
			Header[] headers = httpResponse.getAllHeaders();
			for (Header header : headers) {
				Log.w(tag, "Print response header Name : " + header.getName()
						+ " : " + header.getValue());
			}
			Log.w(tag,
					"Print response ProtocolVersion : "
							+ httpResponse.getProtocolVersion());
			HttpParams httpParams = httpResponse.getParams();
			if (httpParams != null) {
				HttpHost proxyHost = (HttpHost) httpParams
						.getParameter(ConnRoutePNames.DEFAULT_PROXY);
				InetAddress proxyAddress = ConnRouteParams
						.getLocalAddress(httpParams);
				Log.w(tag, "Print response "+ConnRoutePNames.DEFAULT_PROXY + " : "
						+ (proxyHost == null ? "none" : proxyHost.toHostString()));
				Log.w(tag, "Print response "+ConnRoutePNames.LOCAL_ADDRESS + " : "
						+ (proxyAddress == null ? "none" : proxyAddress
								.toString()));
			}
			Log.w(tag,
					"Print response StatusLine : "
							+ httpResponse.getStatusLine().toString());

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Print response error.");
		}
		Log.w(tag, "###");

	}

	/**
	 * Copies every map entry onto the request that matches httpMethod; other methods are ignored.
	 * Because addHeader appends, a key that matches a default header yields a second header
	 * instead of replacing it, e.g. passing Connection gives two Connection headers.
	 */
	private void addHeaders(Map headers) {

		Set keys = headers.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String values = (String) headers.get(key);
			switch (httpMethod) {
			case HTTP_GET:
				getRequest.addHeader(key, values);
				break;
			case HTTP_POST:
				postRequest.addHeader(key, values);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * With extraHeaders, adds a bearer-type header for mobile net or WiFi plus client agent, API
	 * version, content type and encoding headers; then always the keep-alive, channel and version
	 * headers, and last the caller's map.
	 */
	private void addGetHeaders() {

		if (extraHeaders) {
			// WAP and the other proxy types add no bearer header for GET.
			switch (proxyType) {
			case PROXY_MOBILE_NET:
				getRequest.addHeader("x-up-bear-type", "CMNET");
				break;
			case PROXY_WIFI:
				getRequest.addHeader("x-up-bear-type", "WLAN");
				break;
			}
			getRequest.addHeader("Client-Agent", CM_Utility.getAppVersion()
					+ "/" + CM_Utility.getResolution() + "/xxxxxxxx");
			getRequest.addHeader("APIVersion", "1.0.0");
			getRequest.addHeader("Content-Type", "application/xml");
			getRequest.addHeader("encoding-type", "gzip");
		}
		getRequest.addHeader("Connection", "Keep-Alive");
		getRequest.addHeader("X-Channel-Code", CM_Utility.getClientPort());

		// platforms below API level 9 report magazine version 2.0
		String version ;
		// Example: API level 8 sends MagazineVersion 2.0; level 9 or higher sends 3.0.
		if(Build.VERSION.SDK_INT < 9){
			version="2.0";
		}else{
			version="3.0";
		}
		if (!"".equals(version)) {
			getRequest.addHeader("MagazineVersion", version);
		}

		// Caller headers go last, so they follow the defaults in the request's header list.
		if (headers != null)
			addHeaders(headers);
	}

	/**
	 * Same headers as GET with two differences: on WAP the proxy host is sent as the Host header,
	 * and the version header comes before the keep-alive and channel headers.
	 */
	private void addPostHeaders() {

		if (extraHeaders) {
			switch (proxyType) {
			case PROXY_MOBILE_WAP:
				postRequest.addHeader("Host", CM_Utility.getProxyHost());
				break;
			case PROXY_MOBILE_NET:
				postRequest.addHeader("x-up-bear-type", "CMNET");
				break;
			case PROXY_WIFI:
				postRequest.addHeader("x-up-bear-type", "WLAN");
				break;
			}

			postRequest.addHeader("Client-Agent", CM_Utility.getAppVersion()
					+ "/" + CM_Utility.getResolution() + "/xxxxxxxx");
			postRequest.addHeader("APIVersion", "1.0.0");
			postRequest.addHeader("Content-Type", "application/xml");
			postRequest.addHeader("encoding-type", "gzip");
		}
		
		// platforms below API level 9 report magazine version 2.0
		String version = "";
		if(Build.VERSION.SDK_INT < 9){
			version="2.0";
		}else{
			version="3.0";
		}
		if (!"".equals(version)) {
			postRequest.addHeader("MagazineVersion", version);
		}
		postRequest.addHeader("Connection", "Keep-Alive");
		postRequest.addHeader("X-Channel-Code", CM_Utility.getClientPort());

		if (headers != null)
			addHeaders(headers);
	}

	/**
	 * Sends postBody.toString() encoded in the platform default charset, after logging it in full;
	 * with no body the POST goes out without an entity.
	 */
	private void setPostEntity() {

		if (postBody != null) {
			Logger.logError("CM_ClientManager", postBody.toString());
			byte[] content = postBody.toString().getBytes();
			ByteArrayEntity buffer = new ByteArrayEntity(content);
			postRequest.setEntity(buffer);
		}
	}

	/**
	 * Chooses the host used as the default proxy on WAP or multi-APN routes: the proxy host on
	 * port 80 unless a host name or port is set.
	 */
	private void initTargetHost() {

		if (hostName == null && port == 0) {
			targetHost = new HttpHost(CM_Utility.getProxyHost(), 80);
		} else {
			targetHost = new HttpHost(hostName, port);
		}

	}

	/**
	 * Dispatches to the header builder for the method; any other method gets no headers.
	 */
	private void applyHeaders() {

		switch (httpMethod) {
		case HTTP_GET:
			addGetHeaders();
			break;
		case HTTP_POST:
			addPostHeaders();
			break;
		}
	}

	/**
	 * Fresh parameters each request replace the client's defaults, so timeout changes take effect
	 * on the next send; e.g. connectTimeout 5000 with socketTimeout 0 gives 5000 ms to connect and
	 * 12000 ms to read.
	 */
	private void configureParams() {

		params = new BasicHttpParams();
		if (connectTimeout != 0) {
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		} else
			HttpConnectionParams.setConnectionTimeout(params, 12000);

		if (socketTimeout != 0)
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
		else
			HttpConnectionParams.setSoTimeout(params, 12000);

		httpClient.setParams(params);
	}

	/**
	 * Clears per-request inputs after each send so a later request does not reuse an earlier body,
	 * headers or target; timeouts and cookies are kept.
	 */
	private void reset() {

		headers = null;
		postBody = null;
		hostName = null;
		port = 0;
	}

	/**
	 * Needs getRequest, proxyType and targetHost set, as sendRequest does. Returns 0 once any
	 * response arrives, whatever its status, and -1 on a protocol error; other IOExceptions
	 * propagate.
	 */
	public int executeGet() throws IOException {

		int retCode = -1;
		configureParams();
		applyHeaders();

		// Only these proxy types route through targetHost as an HTTP proxy; the others connect
		// directly.
		if (proxyType == ProxyType.PROXY_MOBILE_WAP
				|| proxyType == ProxyType.PROXY_MULTI_APN) {
			getRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					targetHost);
		}
		try {
			logRequest("CM_HttpClient", getRequest);
			response = httpClient.execute(getRequest);
			logResponse("CM_HttpClient", response);
			retCode = 0;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			retCode = -1;
			Logger.logError("CM_ClientManager",
					"sendGetRequest method exception message is "
							+ e.toString());
		}
		return retCode;
	}

	/**
	 * Synchronized so concurrent callers cannot interleave the shared request and response fields.
	 * Method, flags, proxy type and target must be stored before the execute step reads them. A
	 * method other than GET or POST sends nothing and returns -1. reset runs only when no
	 * exception escapes, so after an IOException the headers and body stay set.
	 */
	public synchronized int sendRequest(HttpMethod httpMethod, String url,
			boolean extraHeaders) throws IOException {

		int retCode = -1;
		Logger.logError("CM_ClientManager", "request url = " + url);
		requestUri = Uri.parse(url);
		// Looked up per request, so a network change between requests is picked up.
		proxyType = getProxyType();
		this.extraHeaders = extraHeaders;
		this.httpMethod = httpMethod;
		initTargetHost();

		// The previous response is dropped, so if the new request throws, the getters return their
		// no-response defaults. Its unread body is consumed so that its connection is free again.
		if (response != null) {
			EntityUtils.consumeQuietly(response.getEntity());
			response = null;
		}

		switch (this.httpMethod) {
		case HTTP_GET:
			getRequest = new HttpGet(url);
			retCode = executeGet();
			break;
		case HTTP_POST:
			postRequest = new HttpPost(url);

			retCode = executePost();
			break;
		}
		reset();
		return retCode;
	}

	/**
	 * Returns the first header with that name, matched case-insensitively by the library, or null
	 * when there is no response or no such header.
	 */
	public String getHeader(String name) {

		if (response != null && response.getFirstHeader(name) != null)
			return response.getFirstHeader(name).getValue();

		return null;
	}

	public void setConnectTimeout(int timeout) {

		connectTimeout = timeout;
	}

	/**
	 * The content applies to the next POST and is cleared after it.
	 */
	public void setContent(ContentType type, Object content) {
		listener = type;
		postBody = content;
	}

	/**
	 * Stored as given and cleared after the next send.
	 */
	public void setHeaders(Map newHeaders) {

		headers = newHeaders;
	}

	/**
	 * Same flow as executeGet plus the body entity; returns 0 on any received response and -1 on a
	 * protocol error, and other IOExceptions propagate.
	 */
	public int executePost() throws IOException {

		int ret = 1;
		configureParams();
		applyHeaders();
		setPostEntity();

		if (proxyType == ProxyType.PROXY_MOBILE_WAP
				|| proxyType == ProxyType.PROXY_MULTI_APN) {
			postRequest.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, targetHost);
		}
		try {
			logRequest("CM_HttpClient", postRequest);
			response = httpClient.execute(postRequest);
			logResponse("CM_HttpClient", response);
			ret = 0;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.logError("CM_ClientManager",
					"sendPostRequest method ClientProtocolException message is "
							+ e.toString());
			ret = -1;
		}

		return ret;
	}

	public void setSocketTimeout(int timeout) {

		socketTimeout = timeout;
	}

	/**
	 * Status 404 gives HTTP_404, while 200, any other code such as 500, and no response all give
	 * HTTP_OK; getStatusCode2 reports the exact code.
	 */
	public HttpStatus getHttpStatus() {

		HttpStatus status = HttpStatus.HTTP_OK;

		if (null != response) {
			StatusLine line = response.getStatusLine();
			switch (line.getStatusCode()) {
			case 200:
				status = HttpStatus.HTTP_OK;
				break;
			case 404:
				status = HttpStatus.HTTP_404;
				break;

			default:
				break;
			}
		}

		return status;
	}

	/**
	 * Body stream of the latest response, or null when there is none or the content cannot be
	 * opened. The next sendRequest consumes whatever is left of it.
	 */
	public InputStream getContentStream() {

		InputStream stream = null;
		if (null != response) {
			try {
				stream = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				stream = null;
			}
		}

		return stream;
	}

	/**
	 * Does nothing if called before any sendRequest, since there is no request to abort.
	 */
	public void abort() {
		if (this.httpMethod == null)
			return;
		switch (this.httpMethod) {
		case HTTP_GET:
			getRequest.abort();
			break;
		case HTTP_POST:
			postRequest.abort();
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the shared cookie store, so the next request carries no cookies from earlier
	 * responses.
	 */
	public void clearCookies() {
		Logger.logDebug("ooo", "cleanCookie");
		httpClient.getCookieStore().clear();

	}

	/**
	 * Raw status code of the latest response, or 0 when none exists.
	 */
	public int getStatusCode2() {
		return null != response ? response.getStatusLine().getStatusCode() : 0;
	}

	/**
	 * Content-Type of the latest response body, or null when there is no response, entity or
	 * header.
	 */
	public String getContentType2() {
		if (null == response || null == response.getEntity()
				|| null == response.getEntity().getContentType())
			return null;
		return response.getEntity().getContentType().getValue();
	}

	/**
	 * Maps the app-level network type from CM_Utility onto this package's ProxyType: net becomes
	 * PROXY_MOBILE_NET and anything unlisted PROXY_NONE. The switch always overwrites the initial
	 * WAP value.
	 */
	public ProxyType getProxyType() {
		ProxyType proxyType = ProxyType.PROXY_MOBILE_WAP;
		com.renvilia.reader.midlayer.ProxyType type = CM_Utility.getProxyType();
		switch (type) {
		case PROXY_MOBILE_WAP:
			proxyType = ProxyType.PROXY_MOBILE_WAP;
			break;
		case PROXY_NET:
			proxyType = ProxyType.PROXY_MOBILE_NET;
			break;
		case PROXY_WIFI:
			proxyType = ProxyType.PROXY_WIFI;
			break;
		default:
			proxyType = ProxyType.PROXY_NONE;
		}

		return proxyType;
	}
}
