/*
 * Phone-state listener that keeps CM_Utility.flagAd true while the device reports in-service and
 * false for any other service state.
 */
package com.renvilia.reader.midlayer;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.renvilia.reader.myspace.Logger;

final class ServiceStateListener extends PhoneStateListener {
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
			Logger.logError("CM_Utility", "sigal up");
			CM_Utility.flagAd = true;
		} else {
			Logger.logError("CM_Utility", "sigal down");
			CM_Utility.flagAd = false;
		}
	}
}
