/*
 * When loading is cancelled, sets the owner's ignoreResult flag before deciding whether the cancel
 * view is needed.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener4 implements LoadingCancelListener{
	final BookOrderMoreView owner;
	LoadingCancelListener4(BookOrderMoreView owner){this.owner=owner;}
    @Override
    public void onLoadingCancel() {
		owner.ignoreResult = true;
		// nothing loaded yet, show the cancel view
		if (!owner.loaded) {
			owner.showCancelView();
		}
	}
	
}
