/*
 * Handles a completed login for the primary button. When WlanAuthManager reports the proxy
 * available, it records the current fascicle on the host, which must be a FascicleList, and then
 * opens the reader or orders the fascicle according to startReading. Otherwise it falls back to
 * checkLoginAndDownload.
 */
package com.renvilia.reader.txcf.block;

import com.renvilia.reader.myspace.FascicleList;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

// 分册login后callBack
class FascicleLoginCallback extends LoginCallback {
	final FascicleBlock owner;

	FascicleLoginCallback(FascicleBlock block) {
		this.owner = block;
	}

	public void execute() {
		if (WlanAuthManager.isProxyAvailable()) {
			((FascicleList) this.owner.context).setCurrentFascicle(this.owner.fascicleId,
					this.owner.productId);
			if (this.owner.startReading) {
				this.owner.startReader();
			} else {
				this.owner.orderFascicle();
			}
		} else {
			this.owner.checkLoginAndDownload();
		}
	}
}
