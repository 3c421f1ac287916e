package com.renvilia.reader.myspace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text that opens a fixed address in the built-in browser; the url argument is not
 * stored.
 */
class BrowserLinkSpan extends ClickableSpan
{

    final PaperBookPrice price;

    BrowserLinkSpan( PaperBookPrice price , String url )
    {
	super();
	this.price = price;
    }

    @Override
    public void onClick ( View widget )
    {
	// 点击后打开手机的自带浏览器浏览
	Intent intent = new Intent( Intent.ACTION_VIEW , Uri
		.parse( "wap.books.example/pb" ) );
	// Opens the browser activity by explicit class name instead of asking the user to pick an app;
	// where that browser is missing, any handler opens it.
	intent.setClassName( "com.android.browser" ,
		"com.android.browser.BrowserActivity" );
	try {
	    price.mContext.startActivity( intent );
	} catch ( ActivityNotFoundException e ) {
	    intent.setComponent( null );
	    try {
		price.mContext.startActivity( intent );
	    } catch ( ActivityNotFoundException ignored ) {
		// No activity can open the link.
	    }
	}
    }
}
