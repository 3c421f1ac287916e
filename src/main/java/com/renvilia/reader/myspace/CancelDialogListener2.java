/*
 * Negative button of the remove dialog built by RemoveConfirmClickListener. It does nothing, so
 * the dialog just closes and no request is sent.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

	CancelDialogListener2(RemoveConfirmClickListener clickListener){
		listener = clickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
	
	final RemoveConfirmClickListener listener;
}
