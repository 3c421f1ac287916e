/*
 * Ties the clip view's loading hint and error page to WebView events. A page start shows the hint;
 * an image resource or a finished page hides it and sets loaded. Network or SSL errors replace the
 * page with the app's error HTML. Every link is handled in this class: sms: links open a message
 * composer and all others load in the same WebView.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.PriceFormatter;

class PaperClipWebViewClient extends WebViewClient
{

    final PaperClipView view;

    PaperClipWebViewClient( PaperClipView view )
    {
	super();
	this.view = view;
    }

    public void onLoadResource ( WebView view , String url )
    {
	// An arriving image counts as loaded, so the hint can go away before onPageFinished.
	boolean imgMatch = PriceFormatter.isImageUrl( url );
	if ( imgMatch )
	{ //获取到的资源是图片时，证明图片加载好了，然后更新UI
	    this.view.hideLoadingHint();
	    Logger.logError( "webview_performance",
		    "webview end loading... endtime is:"
			    + System.currentTimeMillis() );
	    this.view.loaded = true;
	}
    }

    public void onPageFinished ( WebView view , String url )
    {
	this.view.hideLoadingHint();
	this.view.loaded = true;
	this.view.loadingActivity.setUpdateCount( this.view.webView
		.getmUpdateCount() );
    }

    public void onPageStarted ( WebView view , String url , Bitmap favicon )
    {

	this.view.showLoading( this.view.loadingCallback );
    }

    public void onReceivedError ( WebView view , int errorCode ,
	    String description , String failingUrl )
    {
	this.view.hideLoadingHint();
	view.loadDataWithBaseURL( null , CM_Utility
		.readErrorHtml( this.view.loadingActivity ) ,
		"text/html" , "utf-8" , null );
    }

    public void onReceivedSslError ( WebView view , SslErrorHandler handler ,
	    SslError error )
    {
	// The SSL error is cancelled, so that page does not go on loading.
	handler.cancel();
	this.view.hideLoadingHint();
	view.loadDataWithBaseURL( null , CM_Utility
		.readErrorHtml( this.view.loadingActivity ) ,
		"text/html" , "utf-8" , null );
    }

    public boolean shouldOverrideUrlLoading ( WebView view , String url )
    {

	if ( url.indexOf( "sms:" ) != -1 )
	{ //截获短信类请求，产生短信
	    // The text after the first "sms:" becomes the smsto: target; for example "x/sms:12345"
	    // gives "smsto:12345".
	    int phoneIndex = url.indexOf( "sms:" ) + 4;
	    Uri smsToUri = Uri.parse( "smsto:"
		    + url.substring( phoneIndex ) );
	    Intent intent = new Intent( Intent.ACTION_SENDTO ,
		    smsToUri );
	    this.view.context.startActivity( intent );
	}
	else
	{
	    view.loadUrl( url );
	}

	// Returning true tells WebView the URL was handled here, the loadUrl case included.
	return true;
    }

}
