/*
 * Cancel handler for a WLanLogin dialog. It drops to guest login type 4, sends a download-delete
 * command for the login's download URL on the loading screen, and then applies the store position.
 */
package com.renvilia.reader.txcf.login;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.CommandType;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.myspace.Logger;

class WLanLoginCancelListener implements DialogInterface.OnClickListener {

	final WLanLogin login;

	WLanLoginCancelListener(WLanLogin loader) {
		login = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.logError("cc",
				"wlanlogini onCreateDialog CANCELDIALOG onClick setUserPermission(false)");
		CM_Utility.getInstance().setLoginType(4);
		CM_Utility.sendRequestByType(
				CommandType.CM_DOWNLOAD_DELETE,
				login.downloadUrl,
				ScreenType.LOADING);
		login.applyStorePosition();
	}
}
