/*
 * Links MnPaperPictureNew's slideshow to WebView page events. A page that starts loading resumes
 * the slideshow and a finished page pauses it, and both are skipped when getInstance returns null.
 * Each loaded resource forces a redraw, and key and URL handling keep the WebViewClient defaults.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvilia.reader.service.util.NLog;

public class PictureNewWebViewClient extends WebViewClient
{
	@Override
	public void onLoadResource(WebView view, String url)
	{
		super.onLoadResource(view, url);

		// Refreshes drawable state and invalidates the view so it is redrawn after every resource.
		view.refreshDrawableState();
		view.invalidate();
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		NLog.info("MnPaperPictureNewWebViewClient", "onPageFinished()");
		// getInstance may return null when no screen is live, so each call is guarded.
		if (MnPaperPictureNew.getInstance() != null)
		{
			MnPaperPictureNew.getInstance().pauseSlideshow();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		NLog.info("MnPaperPictureNewWebViewClient", "onPageStarted()");
		if (MnPaperPictureNew.getInstance() != null)
		{
			MnPaperPictureNew.getInstance().resumeSlideshow();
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
