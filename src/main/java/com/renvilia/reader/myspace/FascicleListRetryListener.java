/*
 * Dialog button listener that calls its FascicleList's retry and ignores the dialog and button
 * arguments.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class FascicleListRetryListener implements DialogInterface.OnClickListener {
	final FascicleList list;
	FascicleListRetryListener(FascicleList list) {
		this.list = list;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		list.retry();
	}
}
