/*
 * Mirrors a WebView's load progress in a WebProgressBar and hides the bar at 100.
 */
package com.renvilia.reader.txcf.block;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 
 * 进度滚动条
 * */
class WebProgressChromeClient extends WebChromeClient {

	final WebProgressBar progressBar;

	WebProgressChromeClient(WebProgressBar webprogressbar) {
		progressBar = webprogressbar;

	}

	@Override
	public void onProgressChanged(WebView webview, int progress) {
		// INVISIBLE, so the bar keeps its space in the layout when loading completes.
		if (progress == 100) {
			progressBar.progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.progressBar.setVisibility(View.VISIBLE);
		}

		// Progress at or below 10 shows as 10: 5 shows 10, 42 shows 42, and 100 fills the bar
		// while it is hidden.
		if (progress > 10) {
			progressBar.progressBar.setProgress(progress);
		} else {
			progressBar.progressBar.setProgress(10);
		}
	}
}
