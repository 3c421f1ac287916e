/*
 * Dialog button handler that shows the loading dialog, turns result handling back on and sends
 * request 53, without cache, for the catalog ID held in extraText.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.txcf.login.Authenticator;
import com.renvilia.reader.wlan.WlanAuthManager;

class SubscribeDialogClickListener implements  DialogInterface.OnClickListener{
	final MySubscriptionView activity;

	SubscribeDialogClickListener(MySubscriptionView a) {
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (!activity.loadingDialog.isShowing()) {
			activity.loadingDialog.show();
		}
		activity.ignoreResult = false;
		
		// Only login type 2 passes the IMSI hash and a token; any other type, or a null
		// Authenticator instance, sends 0 and two nulls.
		if(Authenticator.getInstance() != null && Authenticator.getInstance().getLoginType() == 2)
		{
			// WLAN-authorized users sign the request with a token derived from a fresh counter value
			WlanAuthManager.counter ++;
			// Reading the incremented static counter once into c makes the same value go to both
			// appendSimsi and computeStoken.
			int c = WlanAuthManager.counter;

			CM_Utility.sendRequestNoCache(53, ApiRequestBuilder.getInstance().appendSimsi(activity.extraText, c,
					WlanAuthManager.getInstance(activity.activity).getImsiHash(),
					WlanAuthManager.computeStoken(WlanAuthManager.getInstance(activity.activity).getDecryptedKey(), c)),
					ScreenType.MY_SUBSCRIPTION);
		}
		else
		{
			CM_Utility.sendRequestNoCache(53,ApiRequestBuilder.getInstance().appendSimsi(activity.extraText,0,null,null), ScreenType.MY_SUBSCRIPTION);
		}
	}
}
