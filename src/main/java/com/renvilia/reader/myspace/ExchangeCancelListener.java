/*
 * Marks the exchange screen as cancelled when its dialog is cancelled; nothing else is undone.
 */
package com.renvilia.reader.myspace;

class ExchangeCancelListener implements DialogCancelListener
{
	final ExchangeActivity exchangeActivity;

	ExchangeCancelListener(ExchangeActivity exchangeActivity) {
		this.exchangeActivity = exchangeActivity;
	}

	@Override
	public void cancel() {
		exchangeActivity.cancelled=true;
	}
}
