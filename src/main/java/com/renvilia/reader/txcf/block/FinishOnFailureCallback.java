/*
 * Result callback for the login error dialog. On a false result it finishes the block's context,
 * which must be an Activity.
 */
package com.renvilia.reader.txcf.block;

import android.app.Activity;

import com.renvilia.reader.wlan.StateCallback;

class FinishOnFailureCallback implements StateCallback {
	final FascicleBlock owner;

	FinishOnFailureCallback(FascicleBlock block) {
		this.owner = block;
	}

	@Override
	public void onResult(boolean result) {
		if (!result)
			((Activity) this.owner.context).finish();
	}
}
