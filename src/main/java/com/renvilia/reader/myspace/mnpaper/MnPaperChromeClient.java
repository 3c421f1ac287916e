/*
 * A Chrome client for the scroll web view; it keeps a reference to the view and leaves progress
 * changes to the default handling.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MnPaperChromeClient extends WebChromeClient {
	
	final MnPaperScrollWebView webView;

	MnPaperChromeClient(MnPaperScrollWebView webView) {
		super();
		this.webView = webView;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
