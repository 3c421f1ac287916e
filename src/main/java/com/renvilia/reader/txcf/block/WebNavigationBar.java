/*
 * Builds the back, forward and close bar for a WebView from the webview_bar layout and exposes its
 * root through getView. Both arrows start with the none drawables and false flags. The touch
 * listeners read and update the flags and backgrounds directly. setCanGoBack and setCanGoForward
 * change only the flags, while the button views for the drawables come from getBackButton and
 * getForwardButton.
 */
package com.renvilia.reader.txcf.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvilia.reader.myspace.R;

public class WebNavigationBar {
	protected LayoutInflater inflater;
	protected RelativeLayout bar;
	protected Context context;
	protected ImageView backButton;
	protected ImageView forwardButton;
	protected WebView webView;
	/**
	 * Both start false, so touches on the arrows return unhandled until enabled.
	 */
	protected boolean canGoBack = false;
	protected boolean canGoForward = false;
	ImageView closeButton;
	boolean closeEnabled = false;

	public WebNavigationBar(Context context, WebView webView) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.webView = webView;
		initViews();
	}

	/**
	 * Same setup as the two-argument constructor, except closeEnabled ends up true.
	 */
	public WebNavigationBar(Context context, WebView webView, boolean closeEnable) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.webView = webView;
		this.closeEnabled = true;
		initViews();
	}
	
	private void initViews() {
		// Inflated without a parent, so the caller adds getView() to its own layout.
		bar = (RelativeLayout) this.inflater.inflate(R.layout.webview_bar, null);
		backButton = (ImageView) bar.findViewById(R.id.webview_history_back);
		forwardButton = (ImageView) bar.findViewById(R.id.webview_history_forward);
		closeButton = (ImageView) bar.findViewById(R.id.webview_history_close);
		backButton.setBackgroundResource(R.drawable.browser_button_left_none);
		forwardButton.setBackgroundResource(R.drawable.browser_button_right_none);
		// The listener fields are declared below, but as field initializers they are assigned
		// before any constructor body runs, so they are not null here.
		backButton.setOnTouchListener(backTouchListener);
		this.forwardButton.setOnTouchListener(forwardTouchListener);
		closeButton.setOnTouchListener(closeTouchListener);
		
	}

	public View getView() {
		return bar;
	}
	

	/**
	 * Each listener keeps this bar and writes its fields, so it shares state with the setters
	 * below.
	 */
	private View.OnTouchListener backTouchListener = new BackTouchListener(this);
	private android.view.View.OnTouchListener forwardTouchListener = new ForwardTouchListener(this);
	private android.view.View.OnTouchListener closeTouchListener = new CloseButtonTouchListener(this);

	public void setCanGoForward(boolean canGoForward) {
		this.canGoForward = canGoForward;
	}

	public ImageView getForwardButton() {
		return forwardButton;
	}

	/**
	 * Changes only the flag; the back drawable is not updated here.
	 */
	public void setCanGoBack(boolean canGoBack) {
		this.canGoBack = canGoBack;
	}

	public ImageView getBackButton() {
		return backButton;
	}
	
}
