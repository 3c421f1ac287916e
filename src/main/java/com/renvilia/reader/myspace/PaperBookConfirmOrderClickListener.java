/*
 * Click handler that asks the confirm-order screen to show its commit dialog; all further logic
 * lives in the owner.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class PaperBookConfirmOrderClickListener implements View.OnClickListener {

	final PaperBookConfirmOrder owner;

	PaperBookConfirmOrderClickListener(PaperBookConfirmOrder aOrder) {
		owner = aOrder;
	}

	@Override
	public void onClick(View v) {
		owner.showCommitDialog();
		
	}

}
