/*
 * Shared static support for the reader's HTTP layer. It reads and decrypts the stored account
 * number and password from the reader's SharedPreferences using a fixed seed, and derives the
 * login type, request headers, signature and encrypted password from that stored state. init must
 * run first, because it stores the Context that buildHeaders and getLoginType pass on. Several
 * getters reassign the shared prefs field before reading it, while others read it without
 * reloading. Response bodies go to the cache directory as gunzipped files or as per-action result
 * and time files. Multipart bodies are split by the nested static state-machine parser into one
 * file per part.
 */
package com.renvilia.reader.service.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvilia.reader.drm.DrmCrypto;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.cache.PhysicalStorage;
import com.renvilia.reader.service.constant.ResponseErrorCodeConst;
import com.renvilia.reader.service.constant.ServiceConst;
import com.renvilia.reader.service.http.connect.CM_HttpConnectFactory;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_ApnOperation;
import com.renvilia.reader.service.util.AesEncryptReader;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.ReaderUtil;
import com.renvilia.reader.service.util.StringUtil;
import com.renvilia.reader.txcf.common.NetworkTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Every member is static, so all callers in the process share the cached credentials, flags and
 * prefs handle kept here.
 */
public class HttpUtils {
	/**
	 * Set true only as the last step of init and reported by isRegistered, so it stays false if
	 * init throws partway.
	 */
	private static boolean					ready				= false;
	private static boolean					cacheEnabled		= false;
	private static boolean					loginEnabled		= true;

	private static String					appVersion			= null;
	/**
	 * Mixed into three derived values: appended last in the buildSignature key, appended after the
	 * version in encryptPassword's digest input, and returned by getSecretKey and getKeySuffix.
	 */
	private static String					secretKey			= "YOUR_SECRET_KEY";
	private static String					requestPackage		= "com.renvilia.reader.service.request";
	private static String					versionTag			= "CMREAD_Android1.6_WH_V1.02_100617";
	private static String					loginPassword		= null;
	private static String					phoneNumber			= null;
	private static String					tokenId				= null;

	/**
	 * Reassigned from ReaderUtil by init, getLoginType, getPhoneNumber, getLoginPassword,
	 * getTokenId and setToken. getToken, getCounter, getIsim and buildHeaders read it without
	 * reloading, so one of those methods must have run first or those reads dereference null.
	 */
	private static SharedPreferences		prefs;
	/**
	 * Filled only by loadCookie. Because loadCookie defaults to "", the field is never null after
	 * that call, and buildHeaders then always adds a Cookie header, possibly an empty one.
	 */
	private static String					cookie				= null;
	private static String					pendingValue		= null;
	private static String					userId				= null;
	private static boolean					userPermission		= false;
	private static boolean					validFlag			= false;

	private static Context					context				= null;
	
	/**
	 * Replaced with a new factory instance on every buildHeaders call and only read there.
	 */
	private static ICM_ApnOperation			apnOperation		= null;

	private static String					resolution			= null;
	private static final boolean			debug				= ServiceConst.debugOn;
	private static CM_ProxyType				proxyType			= CM_ProxyType.PROXY_MOBILE_WAP;
	private static String					proxyHost			= "10.0.0.172";
	private static String					serverIp			= "203.0.113.141";
	private static String					backupServerIp		= "203.0.113.144";

	private static boolean					inService			= false;
	private static boolean					wapMode				= false;
	private static boolean					networkConnected	= false;

	private static String					clientHost			= "client.reader.example";
	private static String					downloadHost		= "dl.reader.example";

	/**
	 * Reloads prefs and decrypts the stored "eptPassword" entry with the seed bytes on every call.
	 * When no entry is stored, it returns whatever loginPassword last held from init or
	 * setLoginPassword, which can be null.
	 */
	public static String getLoginPassword() {
		String encryptedPassword = null;
		prefs = ReaderUtil.getCmReaderPreferences();
		if (prefs != null) {
			encryptedPassword = prefs.getString("eptPassword", "");
		}
		if (!StringUtil.isEmpty(encryptedPassword)) {
			loginPassword = AesEncryptReader.decryptWithSeed(encryptedPassword,
					getSeed().getBytes());
		}
		NLog.error("LoginTrace", "------ HttpUtils-mLoginPwd loaded");
		return loginPassword;
	}

	/**
	 * Keeps the Context for later buildHeaders and getLoginType calls, then loads the stored
	 * credentials, fixes the client version and reads the user id before marking the class ready.
	 */
	public static void init(Context context) {
		HttpUtils.context = context;

		String accountNumber = null;
		String password = null;
		prefs = ReaderUtil.getCmReaderPreferences();
		if (prefs != null) {
			accountNumber = prefs.getString("eptAccountnumber", "");
			NLog.error("InitTrace", "HttpUtils loginPhonenumber is " + accountNumber);
			password = prefs.getString("eptPassword", "");
			prefs.getString("token", "");
		}
		// Both encrypted values must be present. If only one is stored, neither is decrypted, and
		// the cached phone number and password keep their earlier values.
		if (!StringUtil.isEmpty(accountNumber) && !StringUtil.isEmpty(password)) {
			password = AesEncryptReader.decryptWithSeed(password, getSeed().getBytes());
			accountNumber = AesEncryptReader.decryptWithSeed(accountNumber, getSeed().getBytes());
			NLog.error("InitTrace", "HttpUtils cleanPhonenumber loaded");
			NLog.error("InitTrace", "HttpUtils cleanPassword loaded");
			setPhoneNumber(accountNumber);
			setLoginPassword(password);
		}
		initAppVersion();
		// Called for its side effect: it stores the preference user id in the userId field, or
		// "00000" when none is stored.
		getUserId();
		ready = true;
	}

	public static void setProxyType(CM_ProxyType cm_proxytype) {
		proxyType = cm_proxytype;
	}

	/**
	 * Synchronized on the class, so only one decompression writes to the cache at a time. It
	 * gunzips the stream into the cache directory path plus command, "_" and cacheSuffix. For
	 * example, command "book" with suffix "12" gives "<cacheDir>book_12", and any older file there
	 * is deleted first. The path is joined by plain concatenation, so the directory string must
	 * end with a separator.
	 */
	public static synchronized void saveGzipContent(
			InputStream inputstream,
			String command, String cacheSuffix) {

		FileOutputStream fileoutputstream = null;
		GZIPInputStream gzipinputstream = null;
		try {
			NLog.info("", "getContent in");
			int totalRead = 0;
			try {
				gzipinputstream = new GZIPInputStream(inputstream);
				String cacheDir;
				File file;
				
				cacheDir = PhysicalStorage.getCacheDirectory();
			
				file = new File(cacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				String cachepath = cacheDir + command + "_" + cacheSuffix;
				file = new File(cachepath);
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				PhysicalStorage.trimCache();

				try {
					fileoutputstream = new FileOutputStream(file, false);
					byte buffer[] = new byte[8192];
					int count;
					// Copies until read returns -1, and only non-negative counts reach the output
					// file.
					do {
						count = gzipinputstream.read(buffer);
						totalRead += count;
						if (count >= 0) {
							fileoutputstream.write(buffer, 0, count);
						}
					} while (count >= 0);
				} catch (FileNotFoundException filenotfoundexception) {
					if (fileoutputstream != null) {
						fileoutputstream.close();
					}
					filenotfoundexception.printStackTrace();
				} finally {
					if (fileoutputstream != null) {
						fileoutputstream.close();
					}
				}
			} catch (Exception exception) {
				NLog.error("HttpUtils", "get data error : " + exception.toString());
			} finally {
				// Both the raw stream and the gzip wrapper are closed here. Closing the
				// GZIPInputStream also closes the stream it wraps.
				if (fileoutputstream != null) {
					fileoutputstream.close();
				}
				if (inputstream != null) {
					inputstream.close();
				}
				if (gzipinputstream != null) {
					gzipinputstream.close();
				}
			}
			NLog.info("", "getContent leave");
		} catch (IOException ioexception) {
			// Only IOExceptions thrown by the close calls in the finally blocks reach this catch.
			// They are rethrown unchecked through sneakyThrow, so the method needs no throws
			// clause.
			throw sneakyThrow(ioexception);
		}

	}

	/**
	 * Takes the boundary from the Content-Type header and hands the stream to the nested parser,
	 * naming cache files after requestId. The parser keeps all its state in static fields, and the
	 * synchronized modifier stops two parses from interleaving. Any parse error is printed and
	 * swallowed, and the stream is closed here as well as by the parser.
	 */
	public static synchronized void parseMultipart(InputStream inputstream, String contentTypeHeader, String requestId, String cachePath)
		throws IOException
	{
	
		try {
			String boundary = getBoundary(contentTypeHeader);
			// The delimiter line in a multipart body is "--" plus the boundary. For example,
			// "multipart/mixed; boundary=abc" makes the parser look for the line "--abc".
			MultipartInputStreamParse.boundary = "--" + boundary;
			MultipartInputStreamParse.parse(inputstream,requestId);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		finally
		{
			inputstream.close();
		}
	}

	public static void setLoginPassword(String password) {
		loginPassword = password;
	}

	/**
	 * Stores the result text at the cache directory plus action plus "_rr", replacing any earlier
	 * file. For example, action "login" gives "<cacheDir>login_rr". readResponseResult later reads
	 * by a path built from the same action and the "rr" tag. Failures are logged and never thrown
	 * to the caller.
	 */
	public static void putResponseResult(String action, String result) {
		if (debug) {
			NLog.debug("HttpUtils", "putResponeResult Begin");
		}
		FileOutputStream fos = null;
		NLog.debug("HttpUtils", "action=" + action);
		String CACHEPATH = PhysicalStorage.getCacheDirectory();
		String fileName = action + "_rr";
		try {
			File file = new File(CACHEPATH + fileName);
			File cacheDir = new File(CACHEPATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			try {
				fos = new FileOutputStream(file, false);
				// getBytes uses the platform default charset, which is the same one
				// readResponseResult uses to decode the bytes through new String(byte[]).
				byte[] contents = result.getBytes();
				fos.write(contents, 0, contents.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				fos.close();
			}

		} catch (Exception exception) {
			NLog.error("HttpUtils", "put Response Result error ");
		}
		if (debug) {
			NLog.debug("HttpUtils", "putResponeResult End");
		}
	}

	public static void setCacheEnabled(boolean cacheEnabled) {
		HttpUtils.cacheEnabled = cacheEnabled;
	}

	/**
	 * Scans the running app processes for an exact name match. getLoginType uses this check to
	 * decide whether a stored login type 3 can be downgraded.
	 */
	public static boolean isProcessRunning(Context context, String processName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
				.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
			if (appProcess.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}

	public static Context getContext() {
		return context;
	}

	public static void setPhoneNumber(String number) {
		phoneNumber = number;
	}

	/**
	 * Same replace-and-write pattern as putResponseResult, with the "_rt" suffix and its own error
	 * log line.
	 */
	public static void putResponseTime(String action, String responseTimeStr) {
		FileOutputStream fos = null;
		String CACHEPATH = PhysicalStorage.getCacheDirectory();
		String fileName = action + "_rt";

		try {
			File file = new File(CACHEPATH + fileName);
			File cacheDir = new File(CACHEPATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			try {
				fos = new FileOutputStream(file, false);
				byte[] contents = responseTimeStr.getBytes();
				fos.write(contents, 0, responseTimeStr.length());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} catch (Exception exception) {
			NLog.error("HttpUtils", "put Response Time error ");
		}
	}

	public static void setLoginEnabled(boolean loginEnabled) {
		HttpUtils.loginEnabled = loginEnabled;
	}

	/**
	 * Reads the shared prefs without reloading them. An absent token comes back as "", which
	 * getLoginType treats as having no token.
	 */
	public static String getToken() {
		return prefs.getString("token", "");
	}

	/**
	 * Builds the AES key as the 16-byte MD5 digest of CM_Utility's app version followed by
	 * secretKey, then encrypts the input with it. For example, version "V" gives the digest of "V"
	 * plus secretKey. Any failure is printed and the method returns null.
	 */
	public static String encryptPassword(String userInputPassword) {
		String keyMorePlus = getAppVersion() + secretKey;
		MessageDigest alga;
		String password = null;
		try {
			alga = MessageDigest.getInstance("MD5");
			byte[] digest = alga.digest(keyMorePlus.getBytes());
			if (debug) {
				NLog.info("NetTrace", "CM_Utility buildPassword");
			}
			password = AesEncryptReader.encrypt(
					userInputPassword, digest);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return password;
	}

	/**
	 * Only action "7070" with a non-empty code updates the process-wide
	 * ResponseErrorCodeConst.errorCode. Every other action is ignored.
	 */
	public static void setErrorCode(String action, String errorCode) {
		if ("7070".equals(action) && !StringUtil.isEmpty(errorCode)) {
			ResponseErrorCodeConst.errorCode = errorCode;
		}
	}

	public static void setValidFlag(boolean validFlag) {
		HttpUtils.validFlag = validFlag;
	}

	/**
	 * Returns "0" when no counter is stored.
	 */
	public static String getCounter() {
		return prefs.getString("counter", "0");
	}

	/**
	 * Returns null when the cached result file is missing or reading it fails. Otherwise it reads
	 * the whole file, sized by its length, and decodes it with the default charset.
	 */
	public static String readResponseResult(String action) {
		String result = null;
		FileInputStream fis = null;
		String cachePath = ReaderUtil.buildCachePath(action, "rr");
		try {
			File file = new File(cachePath);
			if (!file.exists()) {
				return result;
			}
			try {
				fis = new FileInputStream(file);
				byte[] out = new byte[(int) file.length()];
				fis.read(out);

				result = new String(out);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				fis.close();
			}
		} catch (Exception exception) {
			NLog.error("HttpUtils", "Error ocurred when get response to "
					+ action);
		}

		return result;
	}

	public static void setUserPermission(boolean userPermission) {
		HttpUtils.userPermission = userPermission;
	}

	/**
	 * Returns "" when nothing is stored, and depends on prefs having been loaded earlier.
	 */
	public static String getIsim() {
		return prefs.getString("Isim", "");
	}

	/**
	 * Takes the MD5 of version, then the user id when the login type permits it, then secretKey,
	 * and turns the digest bytes into a String. For example, version "V1", login type 3 and user
	 * id "123" hash "V1123" plus secretKey. Login type 4 hashes "V1" plus secretKey. A null
	 * version counts as "".
	 */
	public static String buildSignature(boolean flag) {
		String version = getAppVersion();
		if (version == null) {
			version = "";
		}
		StringBuffer key = new StringBuffer(version);

		// This call re-runs getLoginType, which reads preferences and possibly running processes,
		// and it overwrites the shared userPermission flag.
		if (checkUserPermission()) {
			String uidstr = getUserId();
			key.append(uidstr);
		}
		key.append(secretKey);
		NLog.info("HttpUtils", "version+userid+password built");

		DrmCrypto cipher = DrmCrypto.getInstance();

		return new String(cipher.md5Encoded(key.toString().getBytes()));
	}

	public static void setProxyHost(String proxyHost) {
		HttpUtils.proxyHost = proxyHost;
	}

	public static String getServerHost() {
		return CM_Utility.getServerHost();
	}

	/**
	 * Writes the id to ReaderPreferences2 before caching it. getTokenId still prefers a non-empty
	 * "token_id" entry from the reader preferences over this cached value.
	 */
	public static void setTokenId(String tokenId) {
		ReaderPreferences2.loadPreferences(HttpUtils.context);
		ReaderPreferences2.setTokenId(tokenId);
		ReaderPreferences2.commitReader();

		HttpUtils.tokenId = tokenId;
	}

	/**
	 * Same pattern as getLoginPassword: it decrypts "eptAccountnumber" with the seed when that
	 * entry is present, and otherwise returns the last cached number.
	 */
	public static String getPhoneNumber() {
		prefs = ReaderUtil.getCmReaderPreferences();
		String encodingPhoneNumber = null;
		if (prefs != null) {
			encodingPhoneNumber = prefs.getString("eptAccountnumber", "");
		}
		if (!StringUtil.isEmpty(encodingPhoneNumber)) {
			phoneNumber = AesEncryptReader.decryptWithSeed(
					encodingPhoneNumber, getSeed().getBytes());
		}
		return phoneNumber;
	}

	/**
	 * Splits on ";" and then "=", and keeps the raw value of the last field named "boundary",
	 * without trimming or removing quotes. For example, "multipart/related; boundary=xyz" gives
	 * "xyz". It returns null when no such field exists. A "boundary" field with no "=" throws an
	 * index exception, which parseMultipart catches.
	 */
	private static String getBoundary(String contentTypeHeader) {
		String boundary = null;
		String fields[] = contentTypeHeader.split(";");
		for (int i = 0; i < fields.length; i++) {
			String pair[] = fields[i].split("=");
			if (pair[0].trim().equals("boundary")) {
				boundary = pair[1];
			}
		}
		return boundary;
	}

	/**
	 * Grants permission for every login type except 4, including 0 when no prefs are available.
	 * The result is also stored in userPermission, which buildHeaders logs.
	 */
	public static boolean checkUserPermission() {
		if (getLoginType() != 4) {
			userPermission = true;
		} else {
			userPermission = false;
		}
		return userPermission;
	}

	public static String loadCookie() {
		cookie = ReaderUtil.getCmReaderPreferences().getString("Cookie", "");
		return cookie;
	}

	public static CM_ProxyType getProxyType() {
		return proxyType;
	}

	public static String getAppVersion() {
		return CM_Utility.getAppVersion();
	}

	/**
	 * resolution is private and never assigned in this class, so every call takes the file path.
	 * It returns the file's content when the file exists, "480*800" when the file is absent or
	 * reading throws, and null if opening reports FileNotFoundException after the existence check.
	 */
	public static String getResolution() {
		File file;
		FileInputStream fileinputstream;
		if (debug) {
			NLog.debug("HttpUtils", "Screen Resolution : " + resolution);
		}
		if (resolution == null) {
			try {
				String resolutionFileName = "resolution";
				String backupPath = null;
				fileinputstream = null;
				file = new File(backupPath + resolutionFileName);
				if (!file.exists()) {
					return "480*800";
				}
				try {
					fileinputstream = new FileInputStream(file);
					byte contents[] = new byte[(int) file.length()];
					fileinputstream.read(contents);
					return new String(contents);

				} catch (FileNotFoundException filenotfoundexception) {
					filenotfoundexception.printStackTrace();
				} finally {
					fileinputstream.close();
				}
				return null;
			} catch (Exception exception) {
				NLog.error("HttpUtils", "get Response Time error");
				exception.printStackTrace();
				return "480*800";
			}
		}
		return resolution;
	}

	/**
	 * Re-reads the preference on every call and substitutes "00000" when no id is stored, so the
	 * result is never null.
	 */
	public static String getUserId() {
		userId = readUserId();
		if (userId == null) {
			userId = "00000";
		}
		NLog.info("HttpUtils", "HttpUtils mUserID=" + userId);
		return userId;
	}

	public static String readUserId() {
		return ReaderUtil.getCmReaderPreferences().getString("user_id", null);
	}

	public static String getPortalUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		sb.append(getServerHost());
		sb.append("/cmread/portalapi");

		return new String(sb);
	}

	/**
	 * Works out the login type once, lets a fresh APN operation prepare itself, and then picks the
	 * login headers by its proxy type. WAP sends the phone number and "3" for type 3, "4" for type
	 * 4, and nothing for other types. NET and WIFI send "2", phone number plus "3", or "4"
	 * otherwise, together with a bearer header. NONE sends phone number plus "3", or "4". For
	 * example, WIFI with stored type 2 and an empty token becomes type 4, which gives the "4"
	 * header and no user-id header.
	 */
	public static Map buildHeaders() {
		Map headers = new HashMap();
		int cinLogType = getLoginType();

		apnOperation = CM_HttpConnectFactory.createApnOperation(0, context);
		NLog.error("newnet", "#StoreIsim: " + prefs.getString("Isim", ""));
		NLog.error("newnet", "StoreToken present: "
				+ !prefs.getString("token", "").equals(""));
		NLog.error("newnet", "CurrentLoginType : " + cinLogType);
		NLog.error("newnet", "CurrentNetWorkType1 : "
				+ NetworkTypeUtils.getNetworkType(context));
		NLog.error("newnet", "CurrentNetWorkType_IcmApn : "
				+ apnOperation.getProxyType());
		NLog.error("newnet", "mUserPermission : " + userPermission);
		NLog.error("newnet", "getCurrentLoginType=" + cinLogType
				+ ", getProxyType=" + apnOperation.getProxyType());

		NLog.info("NetTrace", "Header Added");
		NLog.info("NetTrace", "UsePermission: " + userPermission);
		// prepare runs before the switch reads the proxy type. The earlier getProxyType calls only
		// feed the log lines.
		apnOperation.prepare();
		// A proxy type that none of the cases name falls through without any login header. The
		// Cookie and user-id headers are still added after the switch.
		switch (apnOperation.getProxyType()) {
		case PROXY_MOBILE_WAP:
			if (cinLogType == 3) {
				headers.put("x-cmread-msisdn", getPhoneNumber());
				headers.put("x-cmread-login-type", "3");
			} else if (cinLogType == 4) {
				headers.put("x-cmread-login-type", "4");
			}
			break;
		case PROXY_MOBILE_NET:
			if (cinLogType == 2) {
				NLog.info("NetTrace", "CMNET + (SMS)");
				headers.put("x-cmread-login-type", "2");
			} else if (cinLogType == 3) {
				NLog.info("NetTrace", "CMNET + (UserName + Password)");
				headers.put("x-cmread-msisdn", getPhoneNumber());
				headers.put("x-cmread-login-type", "3");
			} else {
				NLog.info("NetTrace", "CMNET + (Guest)");
				headers.put("x-cmread-login-type", "4");
			}
			headers.put("x-up-bear-type", "CMNET");
			break;
		case PROXY_WIFI:
			if (cinLogType == 2) {
				NLog.info("NetTrace", "WLAN + (SMS)");
				headers.put("x-cmread-login-type", "2");
			} else if (cinLogType == 3) {
				NLog.info("NetTrace", "WLAN + (UserName + Password)");
				headers.put("x-cmread-msisdn", getPhoneNumber());
				headers.put("x-cmread-login-type", "3");
			} else {
				NLog.info("NetTrace", "WLAN + (Guest)");
				headers.put("x-cmread-login-type", "4");
			}
			headers.put("x-up-bear-type", "WLAN");
			break;
		case PROXY_NONE:
			if (cinLogType == 3) {
				headers.put("x-cmread-msisdn", getPhoneNumber());
				headers.put("x-cmread-login-type", "3");
			} else {
				headers.put("x-cmread-login-type", "4");
			}
			break;
		}

		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		// Evaluates the login type a second time, so a preference change between the two reads can
		// make the user-id header disagree with the login-type header chosen above.
		if (checkUserPermission()) {
			headers.put("user-id", getUserId());

		}
		return headers;
	}

	/**
	 * Starts from the stored "login_type", which defaults to 4, or from 0 when prefs are
	 * unavailable, and then downgrades it. Type 3 becomes 4 when the named companion process is
	 * not running, auto_login is true, and both the stored phone number and password are
	 * non-empty. Type 2 becomes 4 when the stored token is "". For example, stored 3 with the
	 * process running stays 3.
	 */
	public static int getLoginType() {
		int cinLogType = 0;
		prefs = ReaderUtil.getCmReaderPreferences();
		if (prefs != null) {
			cinLogType = prefs.getInt("login_type", 4);
		}
		if (cinLogType == 3
				&& !isProcessRunning(context, "com.renvilia.reader.txcf")) {
			String loginName = getPhoneNumber();
			String loginPwd = getLoginPassword();
			boolean loginFlag = prefs.getBoolean("auto_login", false);
			if (loginFlag && !StringUtil.isEmpty(loginName)
					&& !StringUtil.isEmpty(loginPwd)) {
				cinLogType = 4;
				NLog.error("LoginTrace ", "login type:" + "VISITOR_LOGIN_TYPE");
			}
		} else if (cinLogType == 2) {
			String token = getToken();
			if (token.equals("")) {
				cinLogType = 4;
			}
		}
		return cinLogType;
	}

	public static String getRequestPackage() {
		return requestPackage;
	}

	public static String getSecretKey() {
		return secretKey;
	}

	/**
	 * The single seed used to decrypt both the stored account number and the stored password.
	 * Values encrypted with a different seed would no longer decrypt to the same text.
	 */
	public static String getSeed() {
		return "YOUR_SEED";
	}

	public static String getProxyHost() {
		return proxyHost;

	}

	/**
	 * Returns the stored "token_id" when it is non-empty. Otherwise it returns the field last set
	 * by setTokenId, which can be null.
	 */
	public static String getTokenId() {
		prefs = ReaderUtil.getCmReaderPreferences();
		String tokenIdFromStore = prefs.getString("token_id", "");
		if (!tokenIdFromStore.equals("")) {
			tokenId = tokenIdFromStore;
		}
		return tokenId;
	}

	/**
	 * Fills the appVersion field that getClientVersion returns. This is separate from
	 * getAppVersion, which asks CM_Utility and feeds the signature and password key.
	 */
	private static void initAppVersion() {
		appVersion = "CMREAD_Android_WH_V1.71_120620";

	}

	public static boolean isRegistered() {
		return ready;
	}

	/**
	 * commit writes synchronously, so getToken sees the new value right after this returns.
	 */
	public static void setToken(String token) {
		prefs = ReaderUtil.getCmReaderPreferences();
		prefs.edit().putString("token", token).commit();
	}

	public static void setInService(boolean inService) {
		HttpUtils.inService = inService;
	}

	public static void setWapMode(boolean wapMode) {
		HttpUtils.wapMode = wapMode;
	}

	public static void setNetworkConnected(boolean networkConnected) {
		HttpUtils.networkConnected = networkConnected;
	}

	/**
	 * Fills appVersion lazily, so getClientVersion works even if init never ran.
	 */
	public static void prepareClientInfo() {
		if (appVersion == null) {
			initAppVersion();
		}
	}

	public static String getClientVersion() {
		prepareClientInfo();
		return appVersion;
	}

	public static String getKeySuffix() {
		return secretKey;
	}

	/**
	 * Same digest routine as buildSignature, applied to the text's default-charset bytes.
	 */
	public static String toMd5(String text) {
		return new String(DrmCrypto.getInstance().md5Encoded(text.getBytes()));
	}

	/**
	 * Any exception from the lookup, including a missing package, is reported as false.
	 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// T is inferred as an unchecked type at the call site, and the erased cast leaves the
		// original checked exception unchanged. The RuntimeException return type lets callers
		// write "throw sneakyThrow(e)" so that the code after the call counts as unreachable.
		throw (T) throwable;
	}

	/**
	 * Parser state lives in static fields shared by all parses. Part headers collect in one map
	 * that is never cleared, so a part without Content-URL reuses the previous part's URL.
	 */
	static class MultipartInputStreamParse {
	
		/**
		 * The full delimiter line including the leading "--". parseMultipart sets it before each
		 * parse.
		 */
		protected static String boundary;
	
		/**
		 * Kept so that the data state can read body bytes straight from the stream, without going
		 * through the line buffer.
		 */
		private static InputStream inputStream = null;
	
		private static StringBuffer line;
	
		private static OPERATION_TYPE state = OPERATION_TYPE.PARSE_BOUNDARY;
		private static Map headers;
		private static String contentLength;
		private static String contentType;
		private static String contentUrl;
		static {
			headers = new HashMap();
		}
	
		/**
		 * The first argument is the caller's imageUrl and the second is
		 * the line text. Returns true only when a line was consumed as a boundary or header line,
		 * which tells parse() to start a fresh line buffer.
		 */
		private static boolean parseLine(String imageUrl, String lineText) {
			switch (state) {
				case PARSE_BOUNDARY:
					// The boundary is compared against the line read from the stream.
					if (boundary.equals(lineText)) {
						state = OPERATION_TYPE.PARSE_HEADS;
						return true;
					}
					break;
		
				case PARSE_HEADS:
					if (lineText.length() > 0) {				// parse http head
						// Splitting on ":" drops every colon after the first, so a header value that
						// contains colons is rejoined without them.
						String[] kvPair = lineText.split(":");
						StringBuffer value = new StringBuffer();
						if(kvPair.length >= 2) {
							for (int i = 1; i < kvPair.length; ++i) {
								value.append(kvPair[i]);
							}
							headers.put(kvPair[0], value.toString());
						}
						return true;
					}
				
					// An empty line ends the headers. Header values are stored as they follow the
					// colon, so they keep any leading space.
					if (lineText.length() <= 0) {						// header read complete
						contentLength = (String) headers.get("Content-Length");
						contentType = (String) headers.get("Content-Type");
						if(headers.containsKey("Content-URL")) {
							contentUrl = (String) headers.get("Content-URL");
						}
						state = OPERATION_TYPE.PARSE_DATA;
						return true;
					}
				
					break;
				
				case PARSE_DATA:
					StringBuffer path = new StringBuffer();
					path.append(contentUrl);
					String suffix = "";
				
					// The file suffix is "." plus the MIME subtype unless the subtype is "xml" in
					// any case. For example, "a/jpeg" gives ".jpeg". No suffix is added when there
					// is no slash or no Content-Type.
					String[] infoS = contentType != null ? contentType.split("/") : null;
					if(infoS != null && infoS.length > 1) {
						if(!infoS[1].equalsIgnoreCase("xml")) {
							suffix += "." + infoS[1];
						}
					}
					String optImageName = null;
					// Computed for every part, but only the PNG branch uses the name.
					optImageName = PhysicalStorage.getImageName(contentUrl);

					path.setLength(0);
					String baseDir;
					// XML and unrecognized types go to the cache directory, named by imageUrl plus the
					// subtype suffix. PNG goes to the image directory, named from contentUrl.
					if (contentType != null && contentType.equals("application/xml")) {
						baseDir = String.valueOf(PhysicalStorage.getCacheDirectory());
						path.append(baseDir).append(imageUrl).append(suffix);
					} else if (contentType != null && contentType.equals("image/png")) {
						baseDir = String.valueOf(PhysicalStorage.getImageDirectory());
						path.append(baseDir).append(optImageName);
					} else {
						baseDir = String.valueOf(PhysicalStorage.getCacheDirectory());
						path.append(baseDir).append(imageUrl).append(suffix);
					}
				
					File imageFile = new File(path.toString());
					FileOutputStream fos = null;
					try {
						// Refuses to write any path whose canonical form lands outside baseDir, such
						// as one built with "..".
						if (!isInsideDirectory(imageFile, baseDir)) {
							throw new IOException("Invalid file path: " + path);
						}
						fos = new FileOutputStream(imageFile, false);
						// Throws when Content-Length is missing or not numeric. The catch below
						// swallows that, and the body bytes are then read as text lines.
						int len = Integer.parseInt(contentLength);
						byte[] buf = new byte[8 * 1024];
					    int recode = 0;
					    // Always 8192, the buffer size. For len 20000, two reads ask for up to
					    // 8192 bytes each, and once fewer than 8192 bytes remain, the last read
					    // asks only for the remainder, such as 3616.
					    int leave=buf.length;
					    int hasRecode =0;
					    do{
					    	// Reads no more than the remaining body length, so bytes of the next part
					    	// stay in the stream.
					    	if((len - hasRecode) < leave){
		    		    		recode = inputStream.read(buf, 0, len -hasRecode);
		    		    		fos.write(buf, 0, recode);
		    		    	}else{
		    		    		recode = inputStream.read(buf, 0, buf.length);
			    		    	fos.write(buf, 0, recode);
		    		    	}
		            		hasRecode += recode;
					    }while(hasRecode<len);
	            		 
				    } catch (Exception e) {
				    	e.printStackTrace();
					}finally {
			    		if(fos != null) {
			    			try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
			    		}
			    	}
					// Returns to the boundary state even when writing failed, so the next part can
					// still be parsed.
					state = OPERATION_TYPE.PARSE_BOUNDARY;
				
					break;
			}
		
			return false;
		}
	
		/**
		 * Canonical paths resolve ".." segments and symbolic links before the prefix test. An
		 * IOException from resolving them reaches the data-state catch, and nothing is written.
		 */
		private static boolean isInsideDirectory(File file, String baseDir) throws IOException {
			String base = new File(baseDir).getCanonicalPath();
			// The trailing separator stops a sibling directory such as "cache2" from passing a prefix
			// check for "cache".
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
	
		/**
		 * A null stream is ignored without any error. Only '\n' ends a line, and it is dropped
		 * from the text, while every other byte, including '\r', stays in the line.
		 */
		static void parse(InputStream is,String imageUrl) throws IOException{
			if(is != null) {
				inputStream = is;
				int currByte;
				line = new StringBuffer();
			    try {
			    	// Reads one byte at a time and casts each to a char, so only single-byte text
			    	// survives in header lines.
			    	while((currByte = inputStream.read()) != -1){
			    		if((char)currByte == '\n'){
			    			if(parseLine(imageUrl, line.toString())) {
			    				if(state == OPERATION_TYPE.PARSE_DATA) {
			    					// The body is read straight from the stream right after the blank
			    					// line. The null line argument is ignored in the data state.
			    					parseLine(imageUrl, null);
			    				}
			    				line = new StringBuffer();
			    			}
			    			continue;
			    		}
			    		line.append((char)currByte);
			    	}
			    } catch(IOException e) {
			    	e.printStackTrace();
			    }finally {
			    	if(is != null) {
						is.close();
					}
			    }
			}	
		}

		/**
		 * Parser states, cycled in order: boundary, then header lines, then the body.
		 */
		enum OPERATION_TYPE {
			 PARSE_BOUNDARY, 
			 PARSE_HEADS,
			 PARSE_DATA;
		}
	}
}
