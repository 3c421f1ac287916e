/*
 * On dialog cancel, marks the owner's request as failed and no longer pending, then closes the
 * confirm-order screen.
 */
package com.renvilia.reader.myspace;

class PaperBookConfirmOrderCancelListener implements DialogCancelListener {

	final PaperBookConfirmOrder owner;

	PaperBookConfirmOrderCancelListener(PaperBookConfirmOrder aOrder) {
		owner = aOrder;
	}

	@Override
	public void cancel() {
		owner.requestFailed = true;
		owner.requestPending = false;
		owner.finish();

	}

}
