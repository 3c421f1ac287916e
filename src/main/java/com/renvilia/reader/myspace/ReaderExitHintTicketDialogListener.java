/*
 * Dialog listener that starts BuyMonthticket for a result with request code 527, so the outcome
 * returns to the hint's onActivityResult.
 */
package com.renvilia.reader.myspace;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

class ReaderExitHintTicketDialogListener implements OnClickListener {

	final ReaderExitHint hint;

	ReaderExitHintTicketDialogListener(ReaderExitHint component) {
		this.hint = component;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent it = new Intent(hint.appContext, BuyMonthticket.class);
		// ticketTitle travels under the TICKETCODE key and ticketSubtitle under PRICEDESC.
		it.putExtra("CONTENT_ID_TAG", hint.contentId);
		it.putExtra("TICKETCODE", hint.ticketTitle);
		it.putExtra("PRICEDESC", hint.ticketSubtitle);
		hint.startActivityForResult(it, 527);
	}

}
