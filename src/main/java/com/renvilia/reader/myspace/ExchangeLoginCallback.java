/*
 * Login callback for the exchange screen that keeps the activity but ignores the result, success
 * or failure.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ExchangeLoginCallback implements StateCallback {
	
	final ExchangeActivity exchangeActivity;

	ExchangeLoginCallback(ExchangeActivity exchangeActivity) {
		this.exchangeActivity = exchangeActivity;
	}


	@Override
	public void onResult(boolean result) {
	}
}
