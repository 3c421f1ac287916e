/*
 * Static helpers for paper page urls: they strip the token id or the session id from an address
 * and build a request url from a fixed prefix. Both strippers return null, empty or 'null' input
 * unchanged, and they catch and print any exception.
 */
package com.renvilia.reader.myspace.mnpaper;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;

public class MnPaperUrlUtil {

	public static float defaultSize = 20.0f;

	public static String stripTokenId(String sendUrl) {
		if (sendUrl != null && !"".equals(sendUrl)
				&& !"null".equalsIgnoreCase(sendUrl)) {
			try {
				String tokenPart = "";
				// A '?tokenid=' match wins over '&tokenid='. Everything from the match to the end
				// is cut, so 'a.jsp?x=1&tokenid=9&y=2' becomes 'a.jsp?x=1'.
				int questionIndex = sendUrl.indexOf("?tokenid=");
				int ampIndex = sendUrl.indexOf("&tokenid=");
				if (questionIndex != -1) {
					NLog.debug("MnPaperPicture", "sendUrl.........1");
					tokenPart = sendUrl.substring(questionIndex, sendUrl.length());
					sendUrl = sendUrl.substring(0, questionIndex);
				} else if (ampIndex != -1) {
					NLog.debug("MnPaperPicture", "sendUrl.........2");
					tokenPart = sendUrl.substring(ampIndex, sendUrl.length());
					sendUrl = sendUrl.substring(0, ampIndex);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			NLog.debug("MnPaperPicture", "sendUrl = "+sendUrl);
		}
		return sendUrl;
	}
	
	/**
	 * The address a cached page is named by: the url without its token id, which changes between
	 * sessions.
	 */
	public static String getBaseUrl(String url) {
		return stripTokenId(url);
	}

	public static String buildUrl(String initUrl) {
		String preUrl="http://wap.portal.example/bbc/p/fb_pl.jsp?vt=3";
		// Test mode swaps in a test host and page. In both modes a non-blank initUrl is appended,
		// so '&id=5' gives the prefix followed by '&id=5'.
		if(CM_Utility.isTestMode())
			preUrl="http://" + CM_Utility.getPaperHost("203.0.113.143:8086") + "/bbc/p/test_ply.jsp?vt=3";
		
		if (initUrl != null && !"".equals(initUrl.trim()))
			initUrl=preUrl+initUrl;
		else
			initUrl = preUrl;

		return initUrl;
	}
	
	public static String stripSessionId(String url){
		if (url != null && !"".equals(url) && !"null".equalsIgnoreCase(url)) {
		try {
			String sessionPart = "";
			int sessionIndex = url.indexOf("jsessionid=");
			if (sessionIndex != -1) {
				// The session part ends at the next '?', or failing that at the next '&'. Example:
				// 'a.jsp?jsessionid=X&b=1' becomes 'a.jsp?&b=1'. If neither follows, substring
				// throws and url comes back unchanged.
				int endIndex = url.indexOf("?", sessionIndex);
				if (endIndex != -1) {
					sessionPart = url.substring(sessionIndex, endIndex);
				} else {
					endIndex = url.indexOf("&", sessionIndex);
					sessionPart = url.substring(sessionIndex, endIndex);
				}
				if(null!=sessionPart&&!"".equals(sessionPart))
					url=url.replace(sessionPart, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}
		return url;
	}
}
