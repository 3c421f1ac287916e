/*
 * Negative-button handler for the reservation confirm dialog; it does nothing, so the dialog
 * closes without sending any request.
 */
package com.renvilia.reader.txcf.block;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final ReserveBlock owner;
	DialogCancelListener(ReserveBlock o) {
		owner = o;
	}

	//取消，不做操作
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
