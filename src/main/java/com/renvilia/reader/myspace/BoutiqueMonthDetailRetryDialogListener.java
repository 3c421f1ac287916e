/*
 * Dialog button handler that calls startPaymentActivity on the detail screen for any button,
 * without checking which one was pressed.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class BoutiqueMonthDetailRetryDialogListener implements DialogInterface.OnClickListener
{
	final BoutiqueMonthDetail_New activity;
	
	BoutiqueMonthDetailRetryDialogListener(BoutiqueMonthDetail_New activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.startPaymentActivity();
	}
	
}
