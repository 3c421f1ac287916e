/*
 * Handler that sets RankMainCp's active flag back to true, reached through the
 * TouchDebounceListener; any message does it.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

// 在用户手势结束时延时重置active为true
 class TouchResetHandler extends Handler {
	final TouchDebounceListener owner;
	   TouchResetHandler(TouchDebounceListener o){
		super();
		owner=o;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.owner.active = true;
	}
};
