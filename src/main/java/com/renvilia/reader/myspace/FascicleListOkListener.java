/*
 * Dialog button listener that calls its FascicleList's onConfirm and ignores the dialog and button
 * arguments.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class FascicleListOkListener implements DialogInterface.OnClickListener {
	final FascicleList list;
	FascicleListOkListener(FascicleList list) {
		this.list = list;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		list.onConfirm();
	}
	
}
