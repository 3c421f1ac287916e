/*
 * Checks the typed exchange amount before requesting an exchange. Empty text, or a parsed value at
 * or below zero, shows a short toast and stops.
 */
package com.renvilia.reader.myspace;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.txcf.common.PriceFormatter;

class ExchangeClickListener implements View.OnClickListener
{
	final ExchangeActivity exchangeActivity;

	ExchangeClickListener(ExchangeActivity exchangeActivity) {
		this.exchangeActivity = exchangeActivity;
	}

	@Override
	public void onClick(View v) {
		String volumeStr = exchangeActivity.amountInput.getText().toString();
		if("".equals(volumeStr)){
			Toast.makeText(exchangeActivity, exchangeActivity.getResources().getString(R.string.myspace_exchange_empty_prompting), Toast.LENGTH_SHORT).show();
			return;
		}
		long volume = PriceFormatter.parseNumber(volumeStr);
		if(volume<=0){
			Toast.makeText(exchangeActivity, exchangeActivity.getResources().getString(R.string.myspace_exchange_zero_prompting), Toast.LENGTH_SHORT).show();
			return;
		}
		// The raw text is passed on, not the parsed number; for example, input "12" parses to 12
		// and "12" is sent.
		ExchangeActivity.requestExchange(exchangeActivity, volumeStr);
	}
}
