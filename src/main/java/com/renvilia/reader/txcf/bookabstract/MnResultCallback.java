/*
 * Reacts to a StateCallback result for request code 158 only: success resends the production info
 * request, and failure finishes the MnAbstract screen unless its content is already shown.
 */
package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.wlan.StateCallback;

class MnResultCallback implements StateCallback {

	final MnAbstract owner;
	final int requestCode;
	
	MnResultCallback(MnAbstract mnAbstract, int requestCode) {
		owner = mnAbstract;
		this.requestCode = requestCode;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			if (requestCode == 158) {
				owner.sendProductionInfoRequest(false);
			}
		} else {
			if (requestCode == 158) {
				if (!owner.isContentShown) {
					owner.finish();
				}
			}
		}
	}

}
