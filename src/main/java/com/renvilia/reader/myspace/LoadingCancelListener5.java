/*
 * When the user cancels loading, this marks the next server result to be skipped by
 * MonthlyPayView.handleResult, and shows the cancel view unless data already loaded.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener5 implements
		LoadingCancelListener {
	final MonthlyPayView owner;

	LoadingCancelListener5(MonthlyPayView view) {
		owner = view;
	}

	@Override
	public void onLoadingCancel() {
		owner.requestPending = true;
		if (!owner.loaded) {
			owner.showCancelView();
		}
	}
}
