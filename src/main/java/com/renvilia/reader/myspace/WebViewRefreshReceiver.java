/*
 * On a WEB_VIEW_REFRESH_ACTION broadcast, sets resumePending on the clip view in both branches. If
 * the web view was marked session-out, it also clears that flag and, when a success URL is set,
 * clears cache and cookies and reloads that URL.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WebViewRefreshReceiver extends BroadcastReceiver
{

    final PaperClipView view;

    WebViewRefreshReceiver( PaperClipView view )
    {
	super();
	this.view = view;
    }

    @Override
    public void onReceive ( Context arg0 , Intent intent )
    {

	if ( "WEB_VIEW_REFRESH_ACTION".equals( intent.getAction() ) )
	{
	    if ( this.view.webView.sessionOut )
	    {
		this.view.resumePending = true;
		this.view.webView.sessionOut = false; // 即是置为false
		// A null or empty success URL skips the reload, so only the flags change.
		if ( !( this.view.webView.getSuccessUrl() == null || this.view.webView
			.getSuccessUrl().equalsIgnoreCase( "" ) ) )
		{
		    this.view.webView.clearCache( true );
		    this.view.webView.clearCookies( this.view.loadingActivity );
		    this.view.webView.loadUrl( this.view.webView
			    .getSuccessUrl() );
		}
	    }
	    else
	    {
		this.view.resumePending = true;
	    }

	}
    }
}
