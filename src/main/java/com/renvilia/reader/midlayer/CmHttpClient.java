/*
 * Sends the app's GET and POST requests one at a time on a single background worker thread.
 * Callers put requests into the shared ResultQueue, and the worker drains it through one shared
 * HttpConnection. Request headers are built from the current proxy type, the login type and the
 * result code. Each outcome is recorded through CM_Utility.writeResponseResult. The body is then
 * either handed to MultipartParser or gunzipped into a cache file, and a CM_HTTPCLIENT_HANDLED
 * handler message is posted. One lock guards the queue and the starting and stopping of the
 * worker, so an enqueue cannot be lost while the worker is exiting.
 */
package com.renvilia.reader.midlayer;

import android.os.Bundle;

import com.renvilia.reader.midlayer.http.HttpClientFactory;
import com.renvilia.reader.midlayer.http2.ContentType;
import com.renvilia.reader.midlayer.http2.HttpConnection;
import com.renvilia.reader.midlayer.http2.HttpMethod;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.common.ReaderStateHolder;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import unnamed.Base64Codec;

public class CmHttpClient implements Runnable {

	/**
	 * Set to the result code of each enqueued request, while the lock is held.
	 */
	private int lastRequestType;

	/**
	 * Static, so at most one worker exists across instances through startWorker; null means no
	 * worker is running.
	 */
	private static Thread workerThread = null;

	/**
	 * Held around each enqueue and around the worker's isEmpty/poll checks, and released while a
	 * request is on the network.
	 */
	private Lock lock; // 存放请求的队列锁

	private static final String TAG = "CM_HttpClient";

	/**
	 * Created lazily in initialize when still null.
	 */
	private Map extraHeaders = null;

	/**
	 * One connection serves every request. Headers and the body stream are read back from it after
	 * sendRequest, so each send and its reads must run in sequence on the worker thread.
	 */
	private HttpConnection httpHelper;

	/**
	 * Refreshed from CM_Utility at the start of every send, so a change of network takes effect on
	 * the next request.
	 */
	private ProxyType proxyType;

	/**
	 * Body stream of the most recent response; both consumers close it in their finally blocks.
	 */
	private InputStream responseStream;

	public static boolean enabled = false;

	private static CmHttpClient instance;

	public CmHttpClient() {
			// Created first because configureTimeouts sets its timeouts.
			this.httpHelper = HttpClientFactory.create(2, null);

		// 初始化HTTP连接竞争锁
		initialize();
		// 设置连接超时和读取超时
		configureTimeouts();
	}

	private boolean initialize() {

		proxyType = CM_Utility.getProxyType();
		lock = new ReentrantLock();
		if (extraHeaders == null) {
			extraHeaders = new HashMap();
		}

		return true;
	}


	private boolean configureTimeouts() {
		// 12000 ms = 12 s. With three attempts and 4 s sleeps after the first two timeouts, a
		// request that always times out waits about 3 × 12 s + 8 s before failing.
		this.httpHelper.setConnectTimeout(12000);
		this.httpHelper.setReadTimeout(12000);
		
		return true;
	}

	/**
	 * Clearing the singleton makes the next getInstance build a new client with a new connection.
	 */
	private boolean destroy() {
		// 关闭请求线程
		stopWorker();
		// 删除httpClient实例
		instance = null;

		return true;
	}

	/**
	 * 启动httpClient发送请求的子线程
	 */
	private void startWorker() {
		// This check-then-create is only race-free because both enqueue methods call it while
		// holding the lock.
		if (workerThread == null) {
			workerThread = new Thread(this);
			workerThread.start();
		}
	}

	/**
	 * 关闭httpClient发送请求的子线程
	 */
	private void stopWorker() {
		if (workerThread != null) {
			// The run loop never tests the interrupt flag. An interrupt only cuts short a retry
			// sleep, whose InterruptedException is caught and logged.
			workerThread.interrupt();
			// With the reference cleared, the next enqueue starts a fresh thread.
			workerThread = null;
		}
	}

	/**
	 * 将get请求补充完整，线程存入请求队列
	 */
	public boolean enqueueGetRequest(int iResultCode, String strURL,
			final ScreenType m_iRequestType) {
		// Plain GET: no local cache lookup and no save path.
		return enqueueGetRequestWithOptions(iResultCode, strURL, m_iRequestType, false, null, null);
	}
	
	public boolean enqueueGetRequestWithOptions(int iResultCode, String strURL,
			final ScreenType m_iRequestType, boolean useLocalCache, String szLocalPath, Bundle ext) {
		// Enqueue and startWorker run under the lock. The worker checks isEmpty and clears
		// workerThread under the same lock, so a new entry is either seen by the running worker or
		// starts a new one.
		lock.lock();

		// Request name for this result code; it becomes the Action header and part of the cache
		// file name.
		String strFile = CM_Utility.getRequestName(iResultCode);
		String prefix = "/cmread";
		
		strURL = prefix + strURL; 

		// 将get请求存入请求队列
		ResultQueue.getInstance().enqueue(
				new DownloadResult(false, iResultCode, strURL, null, strFile,
						m_iRequestType, useLocalCache, szLocalPath, ext));

		strFile = CM_Utility.getRequestName(iResultCode);

		lastRequestType = iResultCode;

		// Does nothing if a worker is already draining the queue.
		startWorker();

		lock.unlock();
		return true;
	}

	/**
	 * 将post请求补充完整，线程存入请求队列
	 */
	public boolean enqueuePostRequest(int iResultCode, String strURL,
			ResultPayload strBody, final ScreenType m_iRequestType, Bundle ext) {
		return enqueuePostRequestWithOptions(iResultCode, strURL, strBody, m_iRequestType, false, null, ext);
	}
	
	/**
	 * Same flow as the GET variant, but the entry is flagged true and carries the payload for the
	 * worker to send as the POST body.
	 */
	public boolean enqueuePostRequestWithOptions(int iResultCode, String strURL,
			ResultPayload strBody, final ScreenType m_iRequestType, boolean useLocalCache, String szLocalPath, Bundle ext) {
		lock.lock();

		String strFile = CM_Utility.getRequestName(iResultCode);
		String prefix = "/cmread";
		strURL = prefix + strURL;

		// 将post请求存入请求队列
		ResultQueue.getInstance().enqueue(
				new DownloadResult(true, iResultCode, strURL, strBody,
						strFile, m_iRequestType, useLocalCache, szLocalPath, ext));

		strFile = CM_Utility.getRequestName(iResultCode);

		lastRequestType = iResultCode;

		startWorker();

		lock.unlock();
		return true;
	}

	@Override
	public void run() {

		// The lock is held only around isEmpty/poll; the finally block takes it back before every
		// loop test, including after each continue.
		lock.lock();
		// 循环获取请求队列中的请求，发送给cmread
		while (!ResultQueue.getInstance().isEmpty()) {

			DownloadResult entry = ResultQueue.getInstance().poll();
			// Released so other threads can enqueue while this entry is sent.
			lock.unlock();
			try {

			// Both a cached file and the entry's cache flag must be set. The network is then
			// skipped entirely, and only the handled message is posted.
			if (CM_Utility.hasCachedFile(entry.resultCode,entry.url ) && entry.cached) {
				Logger.logError("trace_dev", "CM_HttpClient run method.Cache Page is existed");
				CM_Utility.sendHandlerMessage(entry.resultCode,
						DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), entry.action,
						entry.url, entry.extras);
				continue;
			}

			// 判断get和post
			if (entry.succeeded) {

				// The POST path builds its full URL inside sendPostRequestWithBody; false means a
				// pre-check or every attempt failed, and the reason is already recorded.
				if (sendPostRequestWithBody(entry.payload, entry.message,
						entry.filePath, entry.resultCode)) {

					// For these result codes the body is parsed as multipart instead of being
					// saved to a file. handleMultipartResponse posts its own messages, hence the
					// continue.
					if (entry.resultCode == 144
							|| entry.resultCode == 143
							|| entry.resultCode == 145
							|| entry.resultCode == 164) {
						handleMultipartResponse(entry.resultCode, entry.url,
								entry.action, entry.extras);
						continue;
					}

					// The handled message below is posted whether or not the save succeeded; the
					// recorded result code carries the outcome.
					saveResponseToFile(entry.resultCode, entry.url, entry.action);

					// 解析得到的post请求结果
					CM_Utility.sendHandlerMessage(entry.resultCode,
							DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), entry.action,
							entry.url, entry.extras);
				} else {
					// Failures post the same message; the handler tells them apart by the "-1",
					// "-2" or "-3" result written during the send.
					CM_Utility.sendHandlerMessage(entry.resultCode,
							DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), entry.action,
							entry.url, entry.extras);
				}
			} else {
				// 构造完整的GET请求
				
				String url = "http://" + CM_Utility.getServerHost() + entry.message;
				
				// For GET the full URL is assembled here from the host and the entry's path.
				if (sendGetRequest(url, entry.filePath, entry.resultCode)) {

					// 151 is the only GET result code whose body goes to the multipart parser.
					if (entry.resultCode == 151) {
						handleMultipartResponse(entry.resultCode, entry.url,
								entry.action, entry.extras);
						continue;
					}
					
					saveResponseToFile(entry.resultCode, entry.url, entry.action);
					// 解析得到的get请求结果
					CM_Utility.sendHandlerMessage(entry.resultCode,
							DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), entry.action,
							entry.url, entry.extras);
				} else {
					CM_Utility.sendHandlerMessage(entry.resultCode,
							DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), entry.action,
							entry.url, entry.extras);
				}
			}
			} finally {
				lock.lock();
			}
		}

		// Reached only with an empty queue and the lock held, so no enqueue can slip in between
		// this stop and the thread exiting.
		stopWorker();
		lock.unlock();
	}

	// 解析multipart格式的响应
	private void handleMultipartResponse(int resultCode, String url,
			ScreenType cookie, Bundle ext) {

		try {
			// Reads the body of the response just received on the shared connection.
			this.responseStream = this.httpHelper.getInputStream();
			String strContentLength = httpHelper.getHeader("Content-Length");

			// A missing stream, a missing Content-Length or a length of "0" are all treated as an
			// empty body; only the handled message is sent, with a null url.
			if (this.responseStream == null || strContentLength == null
					|| "0".equals(strContentLength)) {
				CM_Utility.sendHandlerMessage(resultCode,
						DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), cookie, null, ext);
			} else {

				// MultipartParser takes its inputs through static fields, so they must be set
				// right before parse on this same thread.
				MultipartParser.extras = ext;

				String strContentType = httpHelper.getHeader("Content-Type");
				String strBoundary = null;
				if (strContentType != null) {
					strBoundary = extractBoundary(strContentType);
				}

				// For example, "Content-Type: multipart/mixed; boundary=ab12" yields boundary
				// "--ab12", the delimiter form used inside the body.
				MultipartParser.boundary = "--" + strBoundary;
				MultipartParser
						.parse(this.responseStream, resultCode, cookie);
			}
		} catch (Exception e) {
			// Any parse failure still posts a handled message, with a null url.
			e.printStackTrace();
			CM_Utility.sendHandlerMessage(resultCode,
					DownloadState.CM_HTTPCLIENT_HANDLED.ordinal(), cookie, null, ext);
		} finally {

			try {
				if (this.responseStream != null)
					this.responseStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Splits on ';' and then '=', trimming only the key. A later boundary element overwrites an
	 * earlier one. The value is returned untrimmed, and only the text before a second '=' is kept.
	 */
	private String extractBoundary(String contentType) {
		String boundary = null;

		String[] eachElements = contentType.split(";");
		for (int i = 0; i < eachElements.length; i++) {
			String[] keyValue = eachElements[i].split("=");
			if (keyValue[0].trim().equals("boundary")) {
				boundary = keyValue[1];
			}
		}
		return boundary;
	}

	private boolean sendPostRequestWithBody(ResultPayload payload,
			String strURL, String strFile, int responseCode) {

		String url = new String("http://" + CM_Utility.getServerHost() + strURL);
		return sendPostRequest(url, strFile, responseCode, payload);
	}

	private boolean sendGetRequest(String strURL, String strFile,
			int responseCode) {
		// Header map rebuilt from scratch for every request.
		Map hashMap = new HashMap();
		// Attempt counter for the retry loop below, which allows at most 3 attempts.
		int nValue = 0;

		// 获取当前设置的上网代理
		proxyType = CM_Utility.getProxyType();

		// When the proxy type is WiFi, the network check is skipped. Otherwise an unavailable
		// network records "-2" and nothing is sent.
		if (!NetworkUtil.isNetworkAvailable(CM_Utility.getInstance())
				&& proxyType != ProxyType.PROXY_WIFI) {
			Logger.logError(TAG, "Network Availalbe is false");
			CM_Utility.writeResponseResult(responseCode, "-2");
			return false;
		}

		// While a login is pending, only result codes 90 and 153 may go out; every other request
		// records "-1". The empty branch is the pass-through case.
		if (!Authenticator.loginPending || (responseCode == 90)
				|| (responseCode == 153)) {

		} else {
			CM_Utility.writeResponseResult(responseCode, "-1");
			return false;
		}

		// Read once here and used by the header switch, except in the WAP branch, which reads it
		// again.
		int nLoginType = CM_Utility.getInstance().getLoginType();

		Logger.logInfo(TAG, "sendPostRequest mProxyType :" + proxyType);
		Logger.logInfo(TAG, "sendGetRequest getLoginType() : " + nLoginType
				+ "#request: " + responseCode);
		// 根据不同的接入方式设置不同的请求头
		switch (proxyType) {
		// The bookmark check sets msisdn and login type "3", and the login-type check can then
		// overwrite the type. For example, with a bookmark loaded and login type 4, the msisdn
		// stays but the type becomes "4".
		case PROXY_MOBILE_WAP:
			if (CM_Utility.isBookmarkLoaded()) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			}

			if (CM_Utility.getInstance().getLoginType() == 3) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else if (CM_Utility.getInstance().getLoginType() == 4) {
				hashMap.put("x-cmread-login-type", "4");

			}
			break;
		// The CMNET bearer header is added whatever the login type.
		case PROXY_NET:
			if (nLoginType == 2) {
				hashMap.put("x-cmread-login-type", "2");
			} else if (nLoginType == 3) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else if (nLoginType == 4) {
				hashMap.put("x-cmread-login-type", "4");
			}

			// 添加承载类型头
			hashMap.put("x-up-bear-type", "CMNET");

			break;
		// Login type -2 ends the request with "-3" and calls Authenticator.handleExpiredLogin,
		// before any header is sent.
		case PROXY_WIFI:
			if (nLoginType == 2) {
				hashMap.put("x-cmread-login-type", "2");
			} else if (nLoginType == 3) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else if (nLoginType == 4) {
				hashMap.put("x-cmread-login-type", "4");
			} else if (nLoginType == -2) {
				CM_Utility.writeResponseResult(responseCode, "-3");
				Authenticator.handleExpiredLogin();
				return false;
			}

			// 添加承载类型头
			hashMap.put("x-up-bear-type", "WLAN");

			break;
		// Any login type other than 3 is sent as "4".
		case PROXY_NONE:
			if (nLoginType == 3) {
				// 添加phone number
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else {
				hashMap.put("x-cmread-login-type", "4");
			}
			break;
		default:
			// Only for these result codes does an unlisted proxy type send the phone number, and
			// only when it is non-empty.
			if (responseCode == 169
					|| responseCode == 1
					|| responseCode == 95
					|| responseCode == 168
					|| responseCode == 167) {
				if (!PriceFormatter.isEmpty(CM_Utility.getPhoneNumber())) {
					hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				}
			}
			break;
		}

		// The device identifier is sent only when CM_Utility reports a mobile network.
		if (CM_Utility.isMobileNetwork()) {
			// 手机登录时传递设备号
			hashMap.put("user-id", CM_Utility.getDeviceIdentifier());
		}

		// 客户端发送action
		hashMap.put("Action", strFile);
		// 计算并发送上传签名
		String strSignature = CM_Utility.buildMd5Signature(false);
		// A GET always signs with false; the POST path passes true only for result code 94.
		hashMap.put("ClientHash", strSignature);

		// 除了重新登录绕开此逻辑
		if (responseCode != 90
				&& responseCode != 153) {
			// 取得tokenID
			String szTokenId = CM_Utility.getSessionId();
			if (null != szTokenId && !"".equals(szTokenId))
				hashMap.put("tokenId", szTokenId);
		}

		String szUserAgent = CM_Utility.getUserAgent();
		// The stored value comes from a previous response's visitorMsisdn header. For login type 4
		// it replaces any msisdn header set above.
		if (null != szUserAgent) {
			if (nLoginType == 4) {
				hashMap.put("x-cmread-msisdn", szUserAgent);
			}
		}

		// 请求失败时最多尝试3次
		while (nValue < 3) {
			// The loop ends early only when sendRequest returns something other than -1. If all
			// three attempts return -1 without throwing, it ends anyway and the header reading
			// below still runs.
			nValue++;
			// 发送HTTP请求数据
			try {
				// Headers are reapplied on every attempt, since the connection is shared.
				this.httpHelper.setHeaders(hashMap);
				if (this.httpHelper.sendRequest(CM_Utility.normalizeUrl(strURL), HttpMethod.HTTP_GET,
						true) != -1) {
					// 只有接受到HTTP包，才跳出循环
					break;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// A timeout on the third attempt records "-1" and gives up. Earlier timeouts wait
				// 4 s before retrying, while other exceptions retry at once.
				if (nValue == 3) {
					CM_Utility.writeResponseResult(responseCode, "-1");
					return false;
				} else {
					try {
						Thread.sleep(4000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						Logger.logError(TAG,
								"Thread sleep error : " + e1.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, "sendGetRequest failed, error : "
						+ e.toString());
				if (nValue == 3) {
					CM_Utility.writeResponseResult(responseCode, "-1");
					return false;
				}
			}
		}
		// 分析数据
		String szResultCode;
		try {

			// 从响应头中获取返回码
			szResultCode = this.httpHelper.getHeader("result-code");
			// The raw result-code header is recorded, even when it is null.
			CM_Utility.writeResponseResult(responseCode, szResultCode);

			// On "9004" the counter header is parsed with Integer.valueOf. A non-numeric value
			// throws, and the catch below then records "-1".
			if (null != szResultCode && szResultCode.equals("9004")) {
				final String counter = this.httpHelper.getHeader("x-cmread-counter");
				if (counter != null)  {
					WlanAuthManager.counter = Integer.valueOf(counter);
				}
			}

			String szTimestamp = this.httpHelper.getHeader("TimeStamp");
			// The TimeStamp header is recorded against the same result code.
			CM_Utility.writeResponseTime(responseCode, szTimestamp);

			// A non-empty tokenId replaces the session id, which later requests send as their
			// tokenId header.
			String szTokenId = this.httpHelper.getHeader("tokenId");
			// 保存sessionId
			if (null != szTokenId && !"".equals(szTokenId))
				CM_Utility.setSessionId(szTokenId);

			// Stored through setUserAgent, and sent back as x-cmread-msisdn on later login-type-4
			// requests.
			String szVisitorMsisdn = this.httpHelper.getHeader("visitorMsisdn");
			if (null != szVisitorMsisdn)
				CM_Utility.setUserAgent(szVisitorMsisdn);

			handleResultMessage(szResultCode);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(TAG, "get result-code error : " + e.toString());
			// For result code 172, a header-reading failure leaves the earlier recorded result in
			// place.
			if (responseCode != 172) {
				CM_Utility.writeResponseResult(responseCode, "-1");
			}
		}
		// True only means the pre-checks passed and the retries did not end in failure; the
		// server's verdict is the recorded result code.
		return true;
	}

	private boolean sendPostRequest(String strURL, String strFile,
			int responseCode, ResultPayload sendData) {
		int nValue = 0;

		// 获取当前设置的上网代理
		proxyType = CM_Utility.getProxyType();
		// POST headers follow the GET rules, but here the result code is checked before the login
		// type.
		HashMap hashMap = new HashMap();

		if (!NetworkUtil.isNetworkAvailable(CM_Utility.getInstance())
				&& proxyType != ProxyType.PROXY_WIFI) {
			Logger.logError(TAG, "Network Availalbe is false");
			CM_Utility.writeResponseResult(responseCode, "-2");
			return false;
		}

		if (!Authenticator.loginPending || (responseCode == 90)
				|| (responseCode == 153)) {

		} else {
			CM_Utility.writeResponseResult(responseCode, "-1");
			return false;
		}

		int nLoginType = CM_Utility.getInstance().getLoginType();


		// 根据不同的接入方式设置不同的请求头
		switch (proxyType) {
		// Priority for WAP: code 153 forces type "2", then a loaded bookmark, then codes 94 and 1
		// force msisdn with type "3", and only then the login type.
		case PROXY_MOBILE_WAP:
			if (responseCode == 153) {
				hashMap.put("x-cmread-login-type", "2");
			} else if (CM_Utility.isBookmarkLoaded()) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else if (responseCode == 94
					|| responseCode == 1) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else if (nLoginType == 3) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");

			} else if (nLoginType == 4) {
				hashMap.put("x-cmread-login-type", "4");

			}

			break;
		// Unlike the GET path, codes 153, 94 and 1 override the login type here. Only the
		// login-type branch can end the request with "-3".
		case PROXY_NET:
			if (responseCode == 153) {
				hashMap.put("x-cmread-login-type", "2");
			} else if (responseCode == 94
					|| responseCode == 1) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else {
				if (nLoginType == 2) {
					hashMap.put("x-cmread-login-type", "2");
				} else if (nLoginType == 3) {
					hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
					hashMap.put("x-cmread-login-type", "3");
				} else if (nLoginType == 4) {
					hashMap.put("x-cmread-login-type", "4");
				} else if (nLoginType == -2) {
					CM_Utility.writeResponseResult(responseCode, "-3");
					Authenticator.handleExpiredLogin();
					return false;
				}
			}
			// 添加承载类型头
			hashMap.put("x-up-bear-type", "CMNET");

			break;
		// Same rules as the NET branch, except the bearer is WLAN.
		case PROXY_WIFI:
			if (responseCode == 153) {
				hashMap.put("x-cmread-login-type", "2");
			} else if (responseCode == 94
					|| responseCode == 1) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else {
				if (nLoginType == 2) {
					hashMap.put("x-cmread-login-type", "2");
				} else if (nLoginType == 3) {
					hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
					hashMap.put("x-cmread-login-type", "3");
				} else if (nLoginType == 4) {
					hashMap.put("x-cmread-login-type", "4");
				} else if (nLoginType == -2) {
					CM_Utility.writeResponseResult(responseCode, "-3");
					Authenticator.handleExpiredLogin();
					return false;
				}
			}
			// 添加承载类型头
			hashMap.put("x-up-bear-type", "WLAN");

			break;
		case PROXY_NONE:
			if (nLoginType == 3) {
				// 添加phone number
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
				hashMap.put("x-cmread-login-type", "3");
			} else {
				hashMap.put("x-cmread-login-type", "4");
			}
			break;
		default:
			break;
		}


		// For POST the phone number override applies under every proxy type, not only the default
		// one.
		if (responseCode == 169
				|| responseCode == 1
				|| responseCode == 95
				|| responseCode == 168
				|| responseCode == 167) {
			if (!PriceFormatter.isEmpty(CM_Utility.getPhoneNumber())) {
				hashMap.put("x-cmread-msisdn", CM_Utility.getPhoneNumber());
			}
		}

		// Result code 94 sends the device identifier even off a mobile network.
		if (CM_Utility.isMobileNetwork()
				|| responseCode == 94) {
			// 手机登录时传递设备号
			hashMap.put("user-id", CM_Utility.getDeviceIdentifier());
		}

		// 客户端发送action
		hashMap.put("Action", strFile);
		// 计算并发送上传签名
		String strSignature = CM_Utility.buildMd5Signature(responseCode == 94);
		// The signature flag is true only for result code 94.
		hashMap.put("ClientHash", strSignature);

		// 除了重新登录绕开此逻辑
		if (responseCode != 90
				&& responseCode != 153) {
			// 取得tokenID
			String szTokenId = CM_Utility.getSessionId();
			if (null != szTokenId && !"".equals(szTokenId))
				hashMap.put("tokenId", szTokenId);
		}
		String szUserAgent = CM_Utility.getUserAgent();
		if (null != szUserAgent) {
			if (nLoginType == 4) {
				hashMap.put("x-cmread-msisdn", szUserAgent);
			}
		}


		// 请求失败时最多尝试3次
		while (nValue < 3) {
			nValue++;

			boolean bRTS = (CM_Utility.getInstance().getLoginType() == 2)
					&& CM_Utility.getNetworkMode() == 3;

			// 发送HTTP请求数据
			try {
				// The body is reapplied on each attempt. With a null payload no content is set.
				if (sendData != null) {
					this.httpHelper.setContent(ContentType.APPLICATION_XML,
							sendData);
				}
				// For result code 90 the current connection is dropped before every attempt.
				if (90 == responseCode) {
					this.httpHelper.disconnect();
				}
				this.httpHelper.setHeaders(hashMap);
				
				if (this.httpHelper.sendRequest(CM_Utility.normalizeUrl(strURL),
						HttpMethod.HTTP_POST, true) != -1) {
					// 只有接受到HTTP包，才跳出循环
					break;
				}

			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is a subclass of IOException, so it must be caught before
				// the IOException handler below to get its retries.
				e.printStackTrace();
				Logger.logError(TAG, "sendPostRequest failed , error : " + e.toString());
				if (nValue == 3) {
					CM_Utility.writeResponseResult(responseCode, "-1");

					// 登录请求超时时交由登录模块处理
					if ((CM_Utility.getInstance().getLoginType() == 2)
							&& (responseCode == 90 || responseCode == 153)) {
						Authenticator.getInstance().handleLoginFailure();
					}
					return false;
				} else {
					try {
						Thread.sleep(4000L);
					} catch (InterruptedException e1) {
						Logger.logError(TAG, "Thread sleep error : " + e1.toString());
					}
				}
			} catch (IOException e) {
				// Any other I/O failure records "-1" and gives up at once, without a retry.
				CM_Utility.writeResponseResult(responseCode, "-1");
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, "sendPostRequest failed , error : " + e.toString());
				// Non-I/O exceptions retry immediately and fail only on the third attempt.
				if (nValue == 3) {
					CM_Utility.writeResponseResult(responseCode, "-1");
					return false;
				}
			}
		}

		try {
			String sValue;

			// 从响应头中获取返回码
			sValue = this.httpHelper.getHeader("result-code");
			CM_Utility.writeResponseResult(responseCode, sValue);

			if (null != sValue) {
				if (sValue.equals("9004")) {
					final String counter = this.httpHelper.getHeader("x-cmread-counter");
					if (counter != null)  {
						WlanAuthManager.counter = Integer.valueOf(counter);
					}
				}

				// On a successful 90 request (result "0"), the Set-Cookie header value is passed
				// to setStorageDir.
				if ((responseCode == 90)
						&& sValue.equals("0")) {
					// 写入cookie
					String szResponseUrl = this.httpHelper.getHeader("Set-Cookie");
					CM_Utility.setStorageDir(szResponseUrl);
				}
			}

			String szTimestamp = this.httpHelper.getHeader("TimeStamp");
			CM_Utility.writeResponseTime(responseCode, szTimestamp);
			String szTokenId = this.httpHelper.getHeader("tokenId");

			// 保存sessionId
			if (null != szTokenId && !"".equals(szTokenId))
				CM_Utility.setSessionId(szTokenId);

			String szVisitorMsisdn = this.httpHelper.getHeader("visitorMsisdn");
			if (null != szVisitorMsisdn)
				CM_Utility.setUserAgent(szVisitorMsisdn);


			handleResultMessage(sValue);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(TAG, "get result-code error : " + e.toString());
			// Unlike the GET path, a header-reading failure always overwrites the result with
			// "-1".
			CM_Utility.writeResponseResult(responseCode, "-1");
		}

		return true;
	}

	/**
	 * Lazily created and synchronized, so concurrent first calls share one instance; after
	 * shutdown a new one is built.
	 */
	public static synchronized CmHttpClient getInstance() {
		if (instance == null)
			instance = new CmHttpClient();

		return instance;
	}

	/**
	 * Does nothing when no instance exists.
	 */
	public static void shutdown() {
		if (instance != null)
			instance.destroy();
	}

	private void saveResponseToFile(int responseCode, String strFile, ScreenType cookie) {

		int nReturnValue = 0;
		// When non-null, this name becomes an extra suffix on the cache file name.
		String strSavePath = CM_Utility.getMnRequestName(responseCode);
		try {
			try {
				// Errors fetching the stream are only logged. A null stream returns before any
				// file is touched.
				responseStream = this.httpHelper.getInputStream();

				if (responseStream == null) {
					return;
				}

				Logger.logDebug(TAG,
						"ResponseEntityStream =" + responseStream.toString());

			} catch (Exception e) {
				Logger.logError(TAG, "getContent error is " + e.toString());
			}

			GZIPInputStream gzIn;

			try {
				// The body is read as gzip. A body that is not gzip makes this constructor throw,
				// which is logged at the outer catch, and no file is created.
				gzIn = new GZIPInputStream(responseStream);
				FileOutputStream os;

				final String szCacheDir = CM_Utility.getCachePath();

				File fileDir = new File(szCacheDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}

				// The cache path is joined without a separator. For example, with request name
				// "N", url "u" and save name "p", the file is cachePath + "N_u_p".
				String strFileFullPath = szCacheDir + CM_Utility.getRequestName(responseCode)
						+ '_' + strFile;

				if (strSavePath != null) {
					strFileFullPath = szCacheDir+ CM_Utility.getRequestName(responseCode) + '_' + strFile + '_'
							+ strSavePath;
				}

				File f = new File(strFileFullPath);
				// Any earlier copy is deleted, so the file always holds only the latest response.
				if (f.exists()) {
					f.delete();
				}

				f.createNewFile();

				// The cache is trimmed after the new empty file exists but before it is written.
				CM_Utility.trimCache();

				// 写文件内容
				os = new FileOutputStream(f, false);
				int len = 0;
				byte[] buf = new byte[8192];

				// Copies 8 KB at a time until read returns -1, which closes the file and ends the
				// loop.
				while (true) {
					try {
						len = gzIn.read(buf);
						nReturnValue += len;
						if (len >= 0) {
							os.write(buf, 0, len);
						}
					} catch (Exception e) {
						Logger.logError(TAG,
								"write log file error : " + e.toString());
						// 读写出错时结束写入，避免反复重试
						len = -1;
						// A read or write error deletes the partial file and sets len to -1, so
						// the check below still closes the stream.
						f.delete();
					}
					if (len < 0) {
						os.close();

						break;
					}
				}
			} catch (Exception e) {
				Logger.logError(TAG, "get data error : " + e.toString());
			}

		} finally {
			// The response stream is closed on every path, including the early return.
			if (responseStream != null) {
				try {
					responseStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only result code "7070" is handled. Its x-result-msg header is Base64-decoded with the
	 * platform default charset into ReaderStateHolder.resultMessage. A decode failure leaves
	 * szValue null, so nothing is stored.
	 */
	private void handleResultMessage(String szResultCode) {
		if ("7070".equals(szResultCode)) {
			final String szResultMsg = this.httpHelper.getHeader("x-result-msg");
			if (szResultMsg != null){
				String szValue = null;
				// Base64解码
				try {
					byte[] byteValue = Base64Codec.decode(szResultMsg);
					szValue = new String(byteValue);
				} catch (Exception e) {
					Logger.logDebug(TAG, "decode resultMsg err");
				}
				if (!PriceFormatter.isEmpty(szValue))
					ReaderStateHolder.resultMessage = szValue;
			}
		}
	}

}
