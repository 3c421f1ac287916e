/*
 * Receives the outcome of the login-error dialog that handleResult opens. When the outcome is
 * true, it retries the request only for result code 85.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class NetworkResultCallback2 implements StateCallback {
	final RecentlyReadMore parent;
	final int aResultCode;

	NetworkResultCallback2(RecentlyReadMore parent, int aResultCode) {
		this.parent = parent;
		this.aResultCode = aResultCode;
	}

	public void onResult(boolean yes) {
		if (yes)
		{
			// 书签请求失败且尚未加载时重新请求
			if (aResultCode == 85 && !this.parent.loaded)
			{
				this.parent.sendRequest();
			}
		}
	}
}
