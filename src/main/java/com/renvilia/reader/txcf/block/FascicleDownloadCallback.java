/*
 * Login callback behind the download button. It shows the owner's dialog and then sends request
 * type 170 with a counted URL for the fascicle. The request carries a Bundle holding the fascicle
 * id under FASCICLE_ID_TAG.
 */
package com.renvilia.reader.txcf.block;

import android.os.Bundle;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.txcf.login.LoginCallback;
import com.renvilia.reader.wlan.WlanAuthManager;

class FascicleDownloadCallback extends LoginCallback {
	final FascicleBlock owner;

	FascicleDownloadCallback(FascicleBlock block) {
		owner = block;
	}

	public void execute() {
		owner.dialog.show();
		Bundle bundle = new Bundle();
		bundle.putString("FASCICLE_ID_TAG", owner.fascicleId);
		String str;
		// Login type 2 increments the shared WlanAuthManager counter and passes the new value as a
		// string, together with the getImsiHash value and the token computed from that counter.
		// Otherwise the last three URL arguments are null.
		if ((Authenticator.getInstance() != null)
				&& (Authenticator.getInstance().getLoginType() == 2)) {
			WlanAuthManager.counter = (1 + WlanAuthManager.counter);
			WlanAuthManager.getInstance(owner.context);
			str = ApiRequestBuilder.getInstance().buildCountedUrl(
					owner.productId,
					owner.contentId,
					owner.fascicleId,
					String.valueOf(WlanAuthManager.counter),
					WlanAuthManager.getInstance(owner.context).getImsiHash(),
					WlanAuthManager.computeStoken(
							WlanAuthManager.getInstance(owner.context)
									.getDecryptedKey(),
							WlanAuthManager.counter));
		} else {
			str = ApiRequestBuilder.getInstance().buildCountedUrl(
					owner.productId, owner.contentId, owner.fascicleId, null, null, null);
		}
		CM_Utility.sendRequestWithExtras(170, str, ScreenType.FASCICLE_LIST, false, null, bundle);
	}
}
