/*
 * Broadcast receiver that handles only the TestMebObserver action. It reads the ERROR_STATUS code,
 * defaulting to -1, and shows it through ErrorToaster using the owning service's appContext.
 */
package com.renvilia.reader.myspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.renvilia.reader.drm.ErrorToaster;

class DrmStatusReceiver extends BroadcastReceiver {

	final testInnerService service;

	DrmStatusReceiver(testInnerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.renvilia.reader.drm.TestMebObserver")) {
			int errorCode = intent.getIntExtra("ERROR_STATUS", -1);
			ErrorToaster.getInstance(service.appContext).showError(errorCode);
		}
	}
}
