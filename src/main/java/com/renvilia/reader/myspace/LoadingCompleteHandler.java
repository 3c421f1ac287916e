package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

/**
 * 数据准备好.
 */
class LoadingCompleteHandler extends Handler {

	/**
	 * Once the data is ready, binds the views and shows the content.
	 */
	final Loading owner;

	LoadingCompleteHandler(Loading loading) {
		owner = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.bindViews();
		// The flag is set before showContent so the content step sees the data as ready.
		owner.dataReady = true;
		owner.showContent();
		owner.setupListeners();
		owner.loadItems();
		owner.dismissLoading();
	}
}
