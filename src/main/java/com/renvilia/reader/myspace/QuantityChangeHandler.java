/*
 * Delivers a debounced quantity change for the cart list. On message 1 it resets the activity's
 * lastResumeTime to 0. It then sends cart request type 2 with the clamped item's contentId, the
 * picker's current value as a string, and the activity's position.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.txcf.model.CardContent3;

class QuantityChangeHandler extends Handler {
	QuantityChangeHandler (QuantityChangeListener listener) {
		patternListener = listener;
	}

	@Override
	public void handleMessage(Message p_message) {
		switch(p_message.what) {
		case 1:
			// Resetting to 0 makes the next picker change count as interval 0 in
			// QuantityChangeListener.
			patternListener.adapter.activity.lastResumeTime = 0;
	        patternListener.
	              adapter.activity.
	                      sendRequest4(2, ((CardContent3)patternListener
											.adapter.activity
													.cardGroup.cardContents
															.get((p_message.arg2 
																	< patternListener.adapter.activity.cardGroup.cardContents.size()) ? p_message.arg2 : (patternListener.adapter.activity.cardGroup.cardContents.size()-1))).contentId, 
                                          Integer.toString((
                                        		  		(NumberPicker)p_message.obj)
                                        		  				.getValue()), 
                                            				patternListener.adapter.activity.position);
			break;
		}
	}

	final QuantityChangeListener patternListener;
}
