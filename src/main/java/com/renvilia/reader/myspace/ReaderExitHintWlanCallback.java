/*
 * State callback holding an action code fixed at construction; on a true result with code 62 it
 * shows the hint's progress and sends uncached request 62.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ScreenType;
import com.renvilia.reader.wlan.StateCallback;

class ReaderExitHintWlanCallback implements StateCallback {

	final ReaderExitHint hint;
	final int actionCode;

	ReaderExitHintWlanCallback(ReaderExitHint component, int action) {
		this.hint = component;
		this.actionCode = action;
	}

	@Override
	public void onResult(boolean result) {
		// Both conditions are required: a false result, or any code other than 62, leaves the
		// callback doing nothing.
		if(result && actionCode == 62) {
			hint.showProgress();
			// The request parameters are the hint's contentId joined with "1", tagged with screen
			// type READ_EXIT.
			CM_Utility.sendRequestNoCache(
					62, 
					ApiRequestBuilder.getInstance().joinContentParams(hint.contentId, "1"),
					ScreenType.READ_EXIT);
		}
	}
	
}
