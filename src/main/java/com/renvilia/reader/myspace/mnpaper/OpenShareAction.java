/*
 * Opens the share screen when the login callback runs. It builds an Intent for WebViewShareContent
 * with the web view's current URL, minus its token id, under "URL". It adds the picture's share
 * URL and picture URL as extras only when each is non-null and non-empty, then starts the activity
 * from the picture screen.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.content.Intent;

import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.txcf.bplusc.WebViewShareContent;
import com.renvilia.reader.txcf.login.LoginCallback;

class OpenShareAction extends LoginCallback
{
	final MnPaperPicture	picture;

	OpenShareAction(MnPaperPicture picture)
	{
		super();
		this.picture = picture;
	}

	@Override
	public void execute()
	{
		final Intent intent = new Intent(picture.context, WebViewShareContent.class);
		NLog.debug(picture.tag, "mWebView.getUrl()= " + picture.webView.getUrl());
		intent.putExtra("URL", MnPaperUrlUtil.stripTokenId(picture.webView.getUrl()));
		if (null != picture.shareUrl && picture.shareUrl.length() > 0)
		{
			intent.putExtra("SHARE_CONTENT_SHARE_URL", picture.shareUrl);
		}

		if (null != picture.url && picture.url.length() > 0)
		{
			intent.putExtra("SHARE_CONTENT_PIC_URL", picture.url);
		}

		picture.startActivity(intent);
	}
}
