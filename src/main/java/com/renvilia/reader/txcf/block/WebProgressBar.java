/*
 * Inflates a progress bar layout for a WebView and installs a WebProgressChromeClient that drives
 * it; callers add the view returned by getView to their own layout.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renvilia.reader.myspace.R;

/**
 * 
 * WebView Progress bar.
 */
public class WebProgressBar {

	protected Context context;
	protected LayoutInflater inflater;
	protected WebView webView;

	protected LinearLayout container;
	protected ProgressBar progressBar;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param webView
	 */
	public WebProgressBar(Context context, WebView webView) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.webView = webView;
		setupProgressBar();
	}

	/**
	 * Replaces any WebChromeClient already set on the web view.
	 */
	private void setupProgressBar() {
		container = (LinearLayout) inflater.inflate(
				R.layout.webview_progress_bar, null);
		progressBar = (ProgressBar) container
				.findViewById(R.id.webview_progress_bar);
		// Starts at 10, the same floor that the chrome client keeps, so the bar is never empty
		// while a page loads.
		progressBar.setProgress(10);

		// set up webView
		webView.setWebChromeClient(new WebProgressChromeClient(this));
	}

	public View getView() {
		return this.container;
	}
}
