/*
 * When the user cancels the loading hint, clears the request flags and sets cancelled so
 * handleResult ignores the next reply. The cancel view is shown only when no page has been loaded
 * yet.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener8 implements LoadingCancelListener {
	final MySpaceReserveView owner;

	LoadingCancelListener8(MySpaceReserveView paramMySpaceReserveView) {
		this.owner = paramMySpaceReserveView;
	}

	@Override
	public void onLoadingCancel() {
		this.owner.loadingMore = false;
		this.owner.requesting = false;
		this.owner.cancelled = true;
		if (!this.owner.loaded){
			this.owner.showCancelView();
		}
	}
}
