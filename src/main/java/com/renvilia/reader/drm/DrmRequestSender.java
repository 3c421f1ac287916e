/*
 * Sends a DRM request as an HTTP GET and reports the outcome to the request's callback as a
 * DrmResponse. The URL is cut down to the part from "/drmc" on and rebuilt with a scheme, host and
 * port. Headers combine fixed values, the current user id and the request's name/value params.
 * Afterwards it collects the result-code, RegCode and RspDigest headers, the HTTP status and a
 * body read up to Content-Length, and maps the send outcome to a type: 1 sent, 2 failed, 11 timed
 * out. One connection and one header map are reused for every request.
 */
package com.renvilia.reader.drm;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.http.HttpClientFactory;
import com.renvilia.reader.midlayer.http2.HttpConnection;
import com.renvilia.reader.midlayer.http2.HttpMethod;
import com.renvilia.reader.request.model.DrmRequest;
import com.renvilia.reader.request.model.DrmResponse;
import com.renvilia.reader.myspace.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * DRM 网络请求发送者
 *
 */
public class DrmRequestSender {

	private static DrmRequestSender instance;
	/**
	 * Made once per instance; getInstance swaps in a new instance, and so a new connection,
	 * whenever the reset flag is set.
	 */
	private HttpConnection httpClient = HttpClientFactory.create(0, null);
	/**
	 * Cleared at the start of each sendRequest, so requests on one instance must not overlap.
	 */
	private Map headers = new HashMap();

	private DrmRequestSender() {
		// hidden
	}

	// CM_Utility 的标志被置位时重新创建实例
	public static DrmRequestSender getInstance() {
		// An instance exists only after the flag has been set at least once; each time it is set,
		// the next call builds a fresh sender and clears the flag.
		if (CM_Utility.resetDrmSender) {
			CM_Utility.resetDrmSender = false;
			instance = new DrmRequestSender();
		}
		return instance;
	}

	// 规范化 URL，协议/主机/端口未指定时使用默认值
	private String normalizeUrl(String strUrl) {
		StringBuffer sbUrl = new StringBuffer();

		if (strUrl != null) {
			URI uri = URI.create(strUrl);

			String scheme = uri.getScheme();
			String host = uri.getHost();
			int port = uri.getPort();
			String query = uri.getQuery();
			String fragment = uri.getFragment();

			scheme = (scheme == null) ? "http" : scheme;
			host = (host == null) ? CM_Utility.getDownloadHost() : host;
			// An explicit port is kept. Otherwise ":80" is added, unless the host text already
			// contains a colon, as a configured host with a port would.
			String portStr = (port != -1) ? (":" + port) : (host.indexOf(':') == -1 ? ":80" : "");

			sbUrl.append(scheme);
			sbUrl.append("://");
			sbUrl.append(host);
			sbUrl.append(portStr);
			sbUrl.append(uri.getPath());

			if (query != null) {
				sbUrl.append("?" + query);
			}
			if (fragment != null) {
				sbUrl.append("#" + fragment);
			}
		}
		return sbUrl.toString();
	}

	private static byte[] readContent(InputStream input, long length) throws IOException {
		// Rejects lengths that cannot fit in a byte array; the caller's catch then drops the body.
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Invalid Content-Length: " + length);
		}
		byte[] buf = new byte[8192];
		// Initial capacity is capped at 8192, so a large declared length does not allocate up
		// front.
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(length, buf.length));
		long remaining = length;
		while (remaining > 0) {
			int n = input.read(buf, 0, (int) Math.min(buf.length, remaining));
			// A stream that ends early yields the bytes read so far. For length 20000, the reads
			// are 8192, 8192, then 3616.
			if (n == -1) {
				break;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public void sendRequest(DrmRequest drmRequest) {
		String resultcode = null;
		int responseCode = -1;
		String[] extras = new String[2];
		int remotecode = -1;
		InputStream input = null;

		httpClient.setConnectTimeout(12 * 1000);
		httpClient.setReadTimeout(12 * 1000);
		// 自动从url中截取/drmc
		int start = drmRequest.url.indexOf("/drmc");
		// The url must contain "/drmc"; otherwise indexOf gives -1 and substring throws.
		String uriWithQuery = drmRequest.url.substring(start);
		String url;
		Logger.logVerbose("DrmNetworkService", "url is: " + drmRequest.url);
		url = normalizeUrl(uriWithQuery);
		headers.clear();
		headers.put("Accept", "*/*");
		headers.put("User-Agent", "Mozilla/4.0");
		headers.put("Version", CM_Utility.getAppVersion());
		// Params come as name/value pairs at even and odd indexes. A user-id param whose value
		// equals the stored id is skipped, and any other param is put under its own spelling.
		headers.put("user-id",CredentialStore.credentialKey);
		
		for (int i = 0; i < drmRequest.params.length; i += 2) {
			if (drmRequest.params[i].toLowerCase().equals("user-id")){
				if (drmRequest.params[i+1].equals(CredentialStore.credentialKey)){
					//不处理。初始化已设。
				}else{
					headers.put(drmRequest.params[i], drmRequest.params[i + 1]);
				}
			}else{
				headers.put(drmRequest.params[i], drmRequest.params[i + 1]);
			}
		}
		DrmResponse respone = new DrmResponse();
		try {
			httpClient.setHeaders(headers);
			httpClient.sendRequest(url, HttpMethod.HTTP_GET, true);
			// Type 1 means the request went out; the catch sets 2, or 11 for a socket timeout, and
			// RegCodeService maps these to its own error codes.
			remotecode = 1;

		} catch (Exception e) {
			Logger.logError("DrmNetworkService", "sendGetRequest failed error is " + e.toString());
			remotecode = 2;
			if (e instanceof SocketTimeoutException) {
				remotecode = 11;
			}
		}
		
		// Each header read is guarded separately, so a failed send still yields a response with
		// defaults: result-code "0", status -1 and null extras.
		try {
			resultcode = httpClient.getHeader("result-code");
		} catch (Exception e1) {
			resultcode = "0";
		}
		try {
			responseCode = httpClient.getResponseCode();
		} catch (Exception e) {
			responseCode = -1;
		}
		try {
			extras[0] = httpClient.getHeader("RegCode");
			extras[1] = httpClient.getHeader("RspDigest");
		} catch (Exception e1) {
			extras[0] = null;
			extras[1] = null;
		}

		byte[] data = null;
		input = httpClient.getInputStream();
		try {
			// A missing or unparsable Content-Length drops the body and forces the status to -1,
			// even when the server answered.
			long length = Long.parseLong(httpClient.getHeader("Content-Length"));
			data = readContent(input, length);
		} catch (Exception e) {
			Logger.logError("DrmNetworkService", "getContent error is " + e.toString());
			data = null;
			responseCode = -1;
		}
		if( data != null )
			Logger.logVerbose("DrmNetworkService", "data begin"+data.length);
		Logger.logVerbose("DrmNetworkService", "resultcode : " + resultcode );
		Logger.logVerbose("DrmNetworkService", "responseCode : " + responseCode );
		Logger.logVerbose("DrmNetworkService", "RegCode : " + (extras[0] != null ? "***" : null) );
		Logger.logVerbose("DrmNetworkService", "RspDigest : " + extras[1] );
		try {
			respone.data = data;
			respone.flags = responseCode;
			// The request type travels in errorCode; RegCodeService reads it there when the type
			// is 2.
			respone.errorCode = drmRequest.requestType;
			respone.type = remotecode;
			respone.resultCode = resultcode;
			respone.extras = extras;
			// The callback runs before the finally block closes the stream.
			drmRequest.observer.onContent(respone);
		} catch (Exception e2) {
			Logger.logError("DrmNetworkService", "fill respone error : " + e2.toString());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
