/*
 * Drives the reader's progress dialog and error handling from WebView events. The first finished
 * page clears finishOnError, which switches later offline failures from closing the activity to
 * simply refusing the action. Load errors show local error HTML, SSL errors cancel the load, and
 * followed links load in the same view and become the reader's url.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.common.PriceFormatter;

class ReaderWebViewClient extends WebViewClient {
    final MnPaperRichReader reader;
    ReaderWebViewClient(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		// A resource whose URL PriceFormatter counts as a finished marker closes the dialog before
		// the whole page finishes.
		if (PriceFormatter.isLoadFinishedUrl(url) && null != reader.loadingIndicator
				&& reader.loadingIndicator.isShowing()) {
			reader.loadingIndicator.dismiss();
		}
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != reader.loadingIndicator && reader.loadingIndicator.isShowing()) {
            reader.loadingIndicator.dismiss();
        }
        // From here on, offline checks and dialog cancel no longer close the activity.
        reader.finishOnError = false;
        if (reader.newIntentReceived) {
            reader.webView.clearHistory();
            reader.newIntentReceived = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != reader.loadingIndicator && !reader.loadingIndicator.isShowing()) {
            reader.loadingIndicator.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
    		String failingUrl) {
    	// The page is replaced with the error HTML from CM_Utility, loaded with no base URL.
    	view.loadDataWithBaseURL(null, CM_Utility.readErrorHtml(reader.mContext), "text/html", "utf-8", null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
    		SslError error) {
    	// Cancelling stops the load for every SSL error.
    	handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	if (NetworkUtil.isNetworkUnavailable(reader.mContext)) {
    		Toast.makeText(reader, CM_Utility.getErrorMessage("-2"),
 				   Toast.LENGTH_SHORT).show();
    		// Before the first page finishes, going offline closes the reader; afterwards it
    		// returns true so nothing loads.
    		if (reader.finishOnError) {
    			reader.finish();
    		} else {
    			return true;
    		}
    	}
        // Saves the link as url so reload() returns to it. Returning true tells WebView that the
        // load was handled here.
        reader.url = url;
        view.loadUrl(url);
        return true;
    }
}
