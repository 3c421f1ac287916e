/*
 * Builds and handles the authentication request. buildEntity writes an Authenticate4Req XML body
 * from request parameters and a client signature. Depending on the login type, it also adds either
 * a hashed stored password or an SMS counter, ISIM value and computed stoken. The base class sends
 * this to the portal URL without cookies or a tokenId header. After parsing, cacheResponse turns
 * responseData into JSON and stores page, client update, catalog timestamp and user id values in
 * ReaderPreferences, in that order.
 */
package com.renvilia.reader.service.request;

import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.renvilia.reader.service.aidl.Request;
import com.renvilia.reader.service.aidl.iCallback;
import com.renvilia.reader.service.cache.ReaderPreferences;
import com.renvilia.reader.service.constant.BaseRequestConst.ContentType;
import com.renvilia.reader.service.constant.ChannelValueConst;
import com.renvilia.reader.service.http.HttpUtils;
import com.renvilia.reader.service.http.iinterface.CM_ProxyType;
import com.renvilia.reader.service.http.iinterface.ICM_HttpConnectOperation.CM_HttpRequestType;
import com.renvilia.reader.service.util.AesEncryptReader;
import com.renvilia.reader.service.util.GsonUtil;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.ReaderUtil;
import com.renvilia.reader.service.util.StringUtil;
import com.renvilia.reader.wlan.WlanAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

public class authenticate4 extends BaseRequest {

	public authenticate4()
	{
		// Sends as POST on the secure path, with the body saved through saveGzipContent; buildUrl
		// is empty, so the URL stays the portal URL.
		this.httpRequestType = CM_HttpRequestType.HTTP_POST;
		this.secure = true;
		this.contentType = ContentType.GET_CONTENT;
	}

	public String lookupValue(String jsonString, String path, String key, String keyValue, String field) throws JSONException
	{
		// Finds the array at path, then returns field from the element whose key equals keyValue.
		return GsonUtil.findStringInArray(GsonUtil.getJsonArray(jsonString, path), key, keyValue, field);
	}

	@Override
	public void buildUrl() {

	}
	
	@Override
	public void initialize(Request request, iCallback miCallback_callback, Handler handler)
	{
		super.initialize(request, miCallback_callback, handler);
	}

	@Override
	protected void buildHeaders() {
		super.buildHeaders();
	}
	
	@Override
	public void buildEntity() {
		// XML组织
		NLog.info("dev", "XML Builded");
		// Boolean.parseBoolean gives true only for "true" ignoring case; a missing parameter gives
		// false.
		boolean willGetCatalogList = Boolean.parseBoolean((String)this.requestParams.get("cataloglist"));
		boolean willUploadBookMark = Boolean.parseBoolean((String)this.requestParams.get("systembookmark"));
		String timeStamp = (String) this.requestParams.get("catalogTimestamp");
		boolean normalCase = Boolean.parseBoolean((String)this.requestParams.get("includeResponse"));
		
		// Preferences may be null; the login type 3 branch then treats auto-login as off.
		SharedPreferences localSharedPreferences = ReaderUtil.getCmReaderPreferences();
		String eptAccountNumber = null;
		String eptPassword = null;
		NLog.info("authenticate4", "authenticate4 before decrypt loginPhoneNumber=" + eptAccountNumber + ", eptPassword=" + eptPassword);
		String homeChannelID = (String)this.requestParams.get("homeChannelID");
		// 计算ClientHash
		String strLocalClientHash = HttpUtils.buildSignature(false);
		NLog.info("Authenticate4", "clientHash=" + strLocalClientHash);
		
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<Request>");
		sb.append("<Authenticate4Req>");
		sb.append("<channel>"); sb.append(ChannelValueConst.CHANNEL); sb.append("</channel>");
		sb.append("<clientHash>"); sb.append(strLocalClientHash); sb.append("</clientHash>");
		
		sb.append("<cataloglist>");if(willGetCatalogList){sb.append("true");}else{sb.append("false");}sb.append("</cataloglist>");
		sb.append("<systembookmark>");if(willUploadBookMark){sb.append("true");}else{sb.append("false");}sb.append("</systembookmark>");
		// escapeXmlText returns null for a missing timestamp, and StringBuffer appends that as the
		// text "null".
		sb.append("<catalogTimestamp>"); sb.append(escapeXmlText(timeStamp)); sb.append("</catalogTimestamp>");
		sb.append("<includeResponse>");if(normalCase){sb.append("true");}else{sb.append("false");}sb.append("</includeResponse>");
		NLog.info("authenticate4", "authenticate4 HttpUtils.getCurrentLoginType=" + HttpUtils.getLoginType());
		// Login type 3 adds a password from stored credentials, and type 2 adds counter, simsi and
		// stoken; any other type adds no credential elements.
		if(HttpUtils.getLoginType() == 3)
		{                    
			NLog.info("dev", "Build (UserName + Password)");
			// The stored, seed-encrypted account and password are used only when auto_login is
			// set.
			if(localSharedPreferences == null ? false : localSharedPreferences.getBoolean("auto_login", false))
			{
				eptAccountNumber = localSharedPreferences.getString("eptAccountnumber", "");
				eptPassword = localSharedPreferences.getString("eptPassword", "");
				boolean accountNumberIsEmpty = StringUtil.isEmpty(eptAccountNumber);
				boolean passwordIsEmpty = StringUtil.isEmpty(eptPassword);
				// If either stored value is empty, no password element is written.
				if( accountNumberIsEmpty || passwordIsEmpty)
				{
				}
				else
				{
					// Both values are decrypted with the HttpUtils seed. The body gets only the
					// MD5 of the password, while the plain values are handed to HttpUtils.
					String decrpytPassword = AesEncryptReader.decryptWithSeed(eptPassword, HttpUtils.getSeed().getBytes());
					String decrpytAccountNumber = AesEncryptReader.decryptWithSeed(eptAccountNumber, HttpUtils.getSeed().getBytes());
					String passwordMD5 = HttpUtils.toMd5(decrpytPassword);
                    
                    if(decrpytAccountNumber != null && !"".equals(decrpytAccountNumber))
                    {
                        HttpUtils.setPhoneNumber(decrpytAccountNumber);
                    }
					if(decrpytPassword != null && !"".equals(decrpytPassword))
                    {
                        HttpUtils.setLoginPassword(decrpytPassword);
                    }
					if(!StringUtil.isEmpty(passwordMD5))
					{
						sb.append("<password>"); sb.append(passwordMD5); sb.append("</password>");
					}
				}
			}
		}
		else if (HttpUtils.getLoginType() == 2)
		{
			NLog.info("dev", "Build (SMS)");
			// The stored counter plus one is both sent and used for the stoken; a stored "5" gives
			// 6.
			int counter = Integer.parseInt(HttpUtils.getCounter()) + 1;
			String stk = AesEncryptReader.decrypt(HttpUtils.getToken());
			String simsi = HttpUtils.getIsim();
			// If the ISIM value or the decrypted token is empty, none of the three SMS elements is
			// written.
			if(simsi.equals("") || stk.equals("") )
			{
			}
			else
			{
				sb.append("<counter>"); sb.append(counter); sb.append("</counter>");
				sb.append("<simsi>"); sb.append(simsi); sb.append("</simsi>");
				sb.append("<stoken>"); sb.append(WlanAuthManager.computeStoken(stk, counter)); sb.append("</stoken>");
			}
		}
		// A missing homeChannelID is written as the text "null", the same as catalogTimestamp.
		sb.append("<homeChannelID>"); sb.append(escapeXmlText(homeChannelID));sb.append("</homeChannelID>");
		sb.append("</Authenticate4Req>");
		sb.append("</Request>");
		this.requestEntity = sb.toString();
	}
	
	/**
	 * Escapes the five XML special characters, so a&b becomes a&amp;b. A null input returns null.
	 */
	private static String escapeXmlText(String value)
	{
		if(value == null)
		{
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c); break;
			}
		}
		return out.toString();
	}
	
	/**
	 * When the response has a pageID, stores it and the matching page name from the page list.
	 */
	public void cachePageInfo(String jsonString) throws JSONException
	{
		String pageId = GsonUtil.getStringValue(jsonString, "Authenticate4Rsp.UserInfo", "pageID");
		NLog.info("authenticate4", "authenticate4pageId=" + pageId);
		if(pageId != null)
		{
			// The page name comes from the Page array element whose pageID equals the response's
			// pageID.
			String pageName = lookupValue(jsonString, "Authenticate4Rsp.PageList.Page", "pageID", pageId, "pageName");
			ReaderPreferences.setLocalPageId(pageId);
			ReaderPreferences.setLocalPageName(pageName);
			ReaderPreferences.commit();
		}
	}
	
	public void cacheUserInfo(String jsonString) throws JSONException
	{
		JSONObject jsObject = GsonUtil.getJsonObject(jsonString, "Authenticate4Rsp.UserInfo");
		if(jsObject != null)
		{
			// The cached id is only logged; a non-null userID from the response overwrites it.
			String cachedUserId = ReaderPreferences.getUserId();
			String userId = GsonUtil.getStringField(jsObject, "userID");
			if (userId != null)
			{
				NLog.info("authenticate4", "authenticate4userId=" + userId + ", cachedUserId=" + cachedUserId);
				if(cachedUserId == null)
				{
					if(HttpUtils.getProxyType() == CM_ProxyType.PROXY_MOBILE_WAP)
					{
					}
				}
				ReaderPreferences.setUserId(userId);
				ReaderPreferences.commit();
			}
			NLog.info("authenticate4", "userId=" + userId + ", changePasswordFlag=" + GsonUtil.getStringField(jsObject, "changePasswordFlag") + ", phoneNumber=" + GsonUtil.getStringField(jsObject, "msisdn"));
		}
		else
		{
			NLog.info("authenticate4", "cacheUserInfoToLocalStorage jsObject is null");
		}
	}

	/**
	 * A missing key reads as null and is skipped; the fields present are stored and committed.
	 */
	public void cacheClientInfo(String jsonString) throws JSONException
	{
		JSONObject jsObject = GsonUtil.getJsonObject(jsonString, "Authenticate4Rsp.ClientInfo");
		if(jsObject != null)
		{
			String updateVersion = jsObject.optString("updateVersion", null);
			if(updateVersion != null)
			{
				ReaderPreferences.setUpdateVersion(updateVersion);
			}

			String updateUrl = jsObject.optString("updateURL", null);
			if(updateUrl != null)
			{
				ReaderPreferences.setUpdateUrl(updateUrl);
			}
			String updateMust = jsObject.optString("mustUpdate", null);
			if(updateMust != null)
			{
				// mustUpdate becomes true only for "true" ignoring case.
				ReaderPreferences.setUpdateMust(Boolean.valueOf(updateMust));
			}

			String updateMessage = jsObject.optString("updateMessage", null);
			if(updateMessage != null)
			{
				ReaderPreferences.setUpdateMessage(updateMessage);
			}
			ReaderPreferences.commit();
		}
	}

	public void cacheCatalogList(String jsonString) throws JSONException {
		JSONObject jsObject = GsonUtil.getJsonObject(jsonString, "Authenticate4Rsp.GetCatalogList");
		if(jsObject != null)
		{
		    // getString throws JSONException when timestamp is missing; cacheResponse catches it,
		    // so cacheUserInfo is skipped in that case.
		    String timestamp = jsObject.getString("timestamp");
			if(timestamp != null)
			{
				ReaderPreferences.setTimestamp(timestamp);
			}
			ReaderPreferences.commit();
		}
	}
	
	@Override
	public void cacheResponse() {
		NLog.info("authenticate4", "authenticate4 cacheMapToLocalStorage just in=" + System.currentTimeMillis());
		Gson gson = new Gson();
		// responseData is turned back into JSON so that the cache methods can read it by dotted
		// paths such as Authenticate4Rsp.UserInfo.
		String jsonViaGson = gson.toJson(this.responseData);
		NLog.info("authenticate4", "authenticate4 cacheMapToLocalStorage get json=" + System.currentTimeMillis());

		
		NLog.info("authenticate4", "cacheMapToLocalStorage jsonViaGson=" + jsonViaGson);
		try
		{
			// One JSONException ends the sequence: later steps do not run, while steps already
			// done stay committed.
			cachePageInfo(jsonViaGson);
			cacheClientInfo(jsonViaGson);
			cacheCatalogList(jsonViaGson);
			cacheUserInfo(jsonViaGson);
		} catch (JSONException e)
		{
			NLog.info("authenticate4", "cacheMapToLocalStorage JSONException e=" + e.toString());
		}
	}

}
