package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

/**
 * 数据准备好.
 */
class LoadingCompleteHandler extends Handler {

	/**
	 * Two seconds after start, the loading layout gives way to the main view.
	 */
	final Loading owner;

	LoadingCompleteHandler(Loading loading) {
		owner = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.initMainView();
		// Keys are handled once the main view is there.
		owner.keyEnabled = true;
		owner.createShortcut();
		owner.saveStatusBarHeight();
		// The loading layout is gone, so its background can be freed.
		owner.recycleBackground();
	}
}
