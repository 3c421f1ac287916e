/*
 * Sets CM_Utility.busy when signal strength drops to 7 ASU or below, unless the proxy type is
 * Wi-Fi, where busy is left untouched.
 */
package com.renvilia.reader.midlayer;

import android.content.Context;
import android.telephony.PhoneStateListener;

public class SignalStrengthListener extends PhoneStateListener {
	/**
	 * The context argument is not used.
	 */
	public SignalStrengthListener(Context context) {
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		super.onSignalStrengthChanged(asu);
		if(CM_Utility.getProxyType() != ProxyType.PROXY_WIFI)
		{
		if (asu <= 7)
			CM_Utility.busy = true;
		else
			CM_Utility.busy = false;
		}
	}
}
