/*
 * Dialog button listener that keeps its FascicleList but takes no action when its button is
 * clicked.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class FascicleListCancelListener implements DialogInterface.OnClickListener {
	final FascicleList list;
	FascicleListCancelListener(FascicleList list) {
		this.list = list;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
