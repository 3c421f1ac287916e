/*
 * Shows the remote page named by the "URL" intent extra in a full-screen JSWebView with no title
 * bar. onCreate reads the extra first, then builds the web view and loads the page. When the
 * contact picker returns RESULT_OK for request 1 or 2, the result reaches the page as an
 * addContact action carrying the picked name and number.
 */
package com.renvilia.reader.myspace.mnpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvilia.reader.myspace.ScreenManager;
import com.renvilia.reader.txcf.bplusc.BPlusCWebView;
import com.renvilia.reader.txcf.bplusc.JSWebView;

import java.util.ArrayList;

public class MnPaperCoverReader extends ScreenManager {
	
	/** WebView */
	private JSWebView webView;
	
	/** 远程阅读的URL */
	private String url;
	
	/**
	 * 从intent读取URL参数
	 */
	private void readUrlFromIntent() {
		// The extra is accepted only when it is non-null and non-empty. Otherwise the activity
		// asks to finish.
		if(getIntent().getStringExtra("URL")!=null && getIntent().getStringExtra("URL").length()>0){
			url = getIntent().getStringExtra("URL");
		}else{
			finish();
		}
	}
	
	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		webView = new JSWebView(this);
		addContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		webView.loadUrl(url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both request codes are handled the same way, and any other result code is ignored.
		case 1:
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:
				
				ArrayList<String> loadParams = new ArrayList<String>();
				// The list carries the name at index 0 and the number at index 1.
				loadParams.add(data.getStringExtra("PICKER_CONTACT_NAME"));
				loadParams.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
				
				webView.submitToServer(BPlusCWebView.Actions.addContact,
						loadParams);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before super.onCreate and before any content view is
		// added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		readUrlFromIntent();
		initWebView();
	}

}
