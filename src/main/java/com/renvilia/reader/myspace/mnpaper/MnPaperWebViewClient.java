/*
 * Ties the reader, through the MnPaperReader singleton, to each stage of a paper web view's load,
 * and does nothing to the reader when no instance exists. A load start clears the
 * navigation-pending flag and shows the toolbar; a finish sets the flag again and stops auto-hide.
 * A failed load shows a local error page, and every link loads in the same view.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.common.PriceFormatter;

public class MnPaperWebViewClient extends WebViewClient {
	private Context context;

	public MnPaperWebViewClient(Context context){
		this.context=context;
	}
	
	public void onLoadResource(WebView view, String url) {
		// When a url that PriceFormatter reports as the page-end resource loads, the page held by
		// a MnPaperScrollWebView becomes the reader's current bean.
		if(PriceFormatter.isPageEndResource(url) && null != MnPaperReader.getInstance()){
			MnPaperReader.getInstance().stopAutoHide();
			
			if(view instanceof MnPaperScrollWebView){
				MnPaperScrollWebView webView = (MnPaperScrollWebView)view;
				MnPaperReader.getInstance().setCurrentBean(webView.getPageInfo());
				NLog.info("MnPaperScrollWebViewClient","finish="+MnPaperReader.getInstance().getCurrentBean());
			}
			NLog.error("webview_performance", "webview end loading... endtime is:" + System.currentTimeMillis());
		}
		NLog.info("MnPaperScrollWebViewClient","36..Resource..url="+url);
	}
	
	public void onPageFinished(WebView view, String url) {
		NLog.info("MnPaperScrollWebViewClient","onPageFinished().url="+url);

		if(null != MnPaperReader.getInstance()){		
			MnPaperReader.getInstance().setNavigationPending(true);
		    MnPaperReader.getInstance().stopAutoHide();
		    MnPaperReader.getInstance().setFinishOnFailure(false);
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		NLog.info("MnPaperScrollWebViewClient","view.start()..url"+url);
		if (null != MnPaperReader.getInstance()) {
			NLog.error("webview_performance","webview start loading... starttime is:" + System.currentTimeMillis());
			MnPaperReader.getInstance().setNavigationPending(false);
			MnPaperReader.getInstance().showAutoToolbar();
		}
	}

	public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
		NLog.info("MnPaperScrollWebViewClient",errorCode+"::"+description+"::"+failingUrl);
		// The error html replaces the view's content with a null base url; the failing url is only
		// logged.
		view.loadDataWithBaseURL(null, CM_Utility.readErrorHtml(context), "text/html", "utf-8", null);
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		NLog.info("MnPaperScrollWebViewClient","shouldOverrideUrlLoading()..");
		// Returning true after loadUrl tells WebView the host handled the link, so navigation
		// stays in this view.
		view.loadUrl(url);
		return true;
	}
}
