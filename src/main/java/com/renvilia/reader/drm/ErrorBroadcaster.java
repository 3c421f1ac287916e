/*
 * Turns DRM error codes into broadcasts that carry the code as an extra. Codes 0 and 2 are
 * dropped; every other code is sent through the context given at construction.
 */
package com.renvilia.reader.drm;

import android.content.Context;
import android.content.Intent;

import com.renvilia.reader.fetch.callback.FetchErrorListener;

/**
 * 错误广播者
 *
 */
public class ErrorBroadcaster implements FetchErrorListener{

	private Context context;
	
	public ErrorBroadcaster(Context context){
		this.context = context;
	}
	
	private void broadcastError(int status) {		
		// Receivers must register for this exact action string and read the code from the
		// ERROR_STATUS extra.
		Intent intent = new Intent("com.renvilia.reader.drm.TestMebObserver");
		intent.putExtra("ERROR_STATUS", status);
		context.sendBroadcast(intent);		
	}
	
	@Override
	public void onError(int errorCode) {
		switch (errorCode) {
		case 2:
		case 0:
			break;
		default:
			broadcastError(errorCode);
			break;
		}
	}

}
