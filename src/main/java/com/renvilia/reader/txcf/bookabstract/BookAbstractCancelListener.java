/*
 * On dialog cancel, clears the static AbsBookAbstract.currentInstance and then finishes the owning
 * screen.
 */
package com.renvilia.reader.txcf.bookabstract;

import com.renvilia.reader.myspace.DialogCancelListener;

class BookAbstractCancelListener implements DialogCancelListener {

	final AbsBookAbstract owner;
	
	BookAbstractCancelListener(AbsBookAbstract absBookAbstract) {
		owner = absBookAbstract;
	}

	@Override
	public void cancel() {
		AbsBookAbstract.currentInstance = null;
		owner.finish();
	}
	
}
