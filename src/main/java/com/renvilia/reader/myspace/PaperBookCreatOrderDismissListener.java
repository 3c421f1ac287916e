/*
 * Dialog button handler with an empty body, so clicking it changes no order state and sends no
 * request.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

class PaperBookCreatOrderDismissListener implements
		DialogInterface.OnClickListener {

	final PaperBookCreatOrder owner;

	PaperBookCreatOrderDismissListener(PaperBookCreatOrder aOrder) {
		owner = aOrder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
