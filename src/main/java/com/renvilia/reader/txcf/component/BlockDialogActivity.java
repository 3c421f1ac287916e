/*
 * Shows a full-screen loading animation from the loading_data_hint layout and arms a timeout when
 * created. onCreate starts the animation and posts message 0 to a TimeoutHandler after
 * timeoutMillis. onDestroy removes that message before releasing the view, and the back key
 * finishes with RESULT_CANCELED.
 */
package com.renvilia.reader.txcf.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.LoadingHintView;

public class BlockDialogActivity extends Activity{

	LoadingHintView loadingView;
	
	/**
	 * 45 * 1000 ms, i.e. 45 seconds, used as the delay for message 0.
	 */
	private int timeoutMillis = 45 * 1000;

	private Handler timeoutHandler;

	private void startTimeout() {
		timeoutHandler = new TimeoutHandler(this);
		timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_data_hint);
		loadingView = (LoadingHintView) findViewById(R.id.loading_data_view_layout);
		loadingView.bringToFront();
		loadingView.startAnimation();
		startTimeout();
	}
	
	@Override
	protected void onDestroy() {
		if (timeoutHandler != null) {
			// Removing message 0 keeps a pending timeout from reaching the handler after the
			// activity is gone.
			timeoutHandler.removeMessages(0);
			timeoutHandler = null;
		}
		loadingView.destroyDrawingCache();
		loadingView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

	
}
