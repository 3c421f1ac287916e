package com.renvilia.reader.myspace;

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
	// Opens the browser activity by explicit class name instead of asking the user to pick an app.
	intent.setClassName( "com.android.browser" ,
		"com.android.browser.BrowserActivity" );
	price.mContext.startActivity( intent );
    }
}
