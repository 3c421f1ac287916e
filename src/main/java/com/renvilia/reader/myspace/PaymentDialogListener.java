/*
 * On any dialog button, opens BSView for a result with request code 0. It passes payment link type
 * 4 and the monthly-ticket screen type as extras.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvilia.reader.midlayer.ScreenType;

class PaymentDialogListener implements	android.content.DialogInterface.OnClickListener {

	final BuyMonthticket host;
	PaymentDialogListener (BuyMonthticket buyMonthticket) {
		this.host = buyMonthticket;
	}
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		 Intent intent = new Intent(host.mContext, BSView.class);
		 intent.putExtra("PAYMENT_LINK_TYPE", 4);
		 intent.putExtra("CONTINUE_SHARE_TAG", ScreenType.BUY_MONTHLY_TICKET);
		 host.startActivityForResult(intent, 0);
	}
}
