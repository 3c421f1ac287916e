/*
 * Hosts a WebView in an inflated container and loads a start URL with JavaScript on, cache-first
 * loading and a custom user agent built from device and client details. WebViewBlockClient handles
 * its navigation and uses extractParam to write the reader ids into the package fields here. It
 * calls close to clear the cache and finish BSView.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.BSView;
import com.renvilia.reader.myspace.R;

import java.io.File;

public class WebViewBlock {
	

	protected Context context;
	protected LayoutInflater inflater;
	protected LinearLayout container;
	
	private String url;
	private WebView webView;
    private WebSettings settings;
    private String userAgent;
    String contentId;
    String catalogId;
    String chapterId;
    /**
     * pageId, blockId and chapterNum keep these defaults and are sent as they are in the reader
     * intents.
     */
    String pageId = "-99";
    String blockId = "-1";
    int chapterNum = 0;
	
	   public WebViewBlock(Context context, String url) {
	       this.context = context;
           inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       this.url = url;
	       init();
	    }
	
	/**
	 * Returns the text that starts where the first match of key ends and runs to the next '&' or
	 * the end of the URL, or "" if key is absent. The search starts at the '?', or at the
	 * beginning of the URL if there is none. For example, "x?bid=12&cid=7" with "cid=" gives "7".
	 * It is a plain substring match, so "id=" would also match inside "bid=".
	 */
	final String extractParam(String url, String key) {
        String value = "";
        int paramStart = -1;
        if (url.indexOf("?") != -1) {
            paramStart = url.indexOf("?");
        }
        if (url.indexOf(key, paramStart) != -1) {
            int start = url.indexOf(key, paramStart) + key.length();
            if (url.indexOf("&", start) != -1) {
                int len = url.indexOf("&", start);
                value = url.substring(start, len);
            } else {
                int len = url.length();
                value = url.substring(start, len);
            }

        } else {
            value = "";
        }
        return value;
    }
	   
	   
	   private void init(){
		   container = (LinearLayout) inflater.inflate(R.layout.webview, null);
		   webView = (WebView) container.findViewById(R.id.webview_item);
		   settings = webView.getSettings();
		   settings.setJavaScriptEnabled(true);
		   // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
		   // network only when none exists.
		   settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		   settings.setSavePassword(false);
	        String manufacturer = Build.MANUFACTURER;
	        String model = Build.MODEL;
	        String temp = Build.VERSION.RELEASE;
	        String resolution = CM_Utility.getResolution();
	        // Keep at most the major.minor part of the release, e.g. "2.3"
	        String sysVer = temp.length() > 3 ? temp.substring(0, 3) : temp;

	        // The fields are joined with semicolons inside parentheses after a fixed prefix, and
	        // the client version is appended after the closing parenthesis.
	        userAgent = "CMREAD(Android" + sysVer + ";cn;"
	                + manufacturer + ";"
	                + model + ";"
	                + resolution + ";)" + CM_Utility.getClientVersion();
	        settings.setUserAgentString(userAgent);
		   webView.loadUrl(url);
		   webView.requestFocus();
		   webView.setWebViewClient(new WebViewBlockClient(this));
	   }
	   
	   final void close()
	    {
	        // The cache is cleared only when a BSView instance exists.
	        if(BSView.getInstance() != null)
	        {
	            clearCache();
	            BSView.getInstance().finish();
	        }
	    }
	 
	   public View getView(){
		   return container;
	   }
	   public void clearCookies(Context context) {
	        CookieManager cookieManager = CookieManager.getInstance();
	        // CookieManager is shared by the whole app, so this removes every cookie; the context
	        // argument is not used.
	        cookieManager.removeAllCookie();
	    }
	   
	   public WebView getWebView(){
		   return webView;
	   }
	   
	   public void clearCache(){
		   webView.clearCache(true);
	   }
	   
	   public void clearDiskCache(){
		   File cacheDir = CacheManager.getCacheFileBaseDir();

	        if(cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
	            // Only entries directly inside the base directory are deleted, and the final
	            // delete removes the directory only if that left it empty.
	            for(File item : cacheDir.listFiles()) {
	                item.delete();
	             }
	            cacheDir.delete();
	        }
	   }
}
