/*
 * Links MnPaperPicture's slideshow to page loading. onPageStarted resumes it before the default
 * handling, and onPageFinished pauses it after. Both are skipped when getInstance returns null.
 * Every loaded resource triggers a redraw, and key and URL overrides keep WebViewClient's
 * defaults.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PictureWebViewClient extends WebViewClient
{
	@Override
	public void onLoadResource(WebView view, String url)
	{
		super.onLoadResource(view, url);

		view.refreshDrawableState();
		view.invalidate();
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		if (MnPaperPicture.getInstance() != null)
		{
			MnPaperPicture.getInstance().pauseSlideshow();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (MnPaperPicture.getInstance() != null)
		{
			MnPaperPicture.getInstance().resumeSlideshow();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
	{
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return super.shouldOverrideUrlLoading(view, url);
	}
}
