/*
 * Positive button of the remove dialog: reads the item at the listener's position from the
 * listener's list and sends cart request type 1 with that item's contentId.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;

import com.renvilia.reader.txcf.model.CardContent3;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

	ConfirmDialogListener(RemoveConfirmClickListener clickListener){
		listener = clickListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CardContent3 card = (CardContent3) listener.items.get(listener.position);
        listener.adapter.detail.sendCartRequest(1, card.contentId, null);
	}

	final RemoveConfirmClickListener listener;
	
	}
