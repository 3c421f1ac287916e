/*
 * Login result callback for the password change screen. On success it retries savePassword, but
 * only when the proxy type is PROXY_WIFI or PROXY_NET. Any other proxy type, or a failed login,
 * finishes the activity.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ProxyType;
import com.renvilia.reader.wlan.StateCallback;

class ModifyPasswordCallback implements StateCallback {

	final WlanModifyPassword activity;

	ModifyPasswordCallback(WlanModifyPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			if (CM_Utility.getProxyType() == ProxyType.PROXY_WIFI
					|| CM_Utility.getProxyType() == ProxyType.PROXY_NET) {
				activity.savePassword();
			} else {
				activity.finish();
			}
		} else {
			activity.finish();
		}
	}
}
