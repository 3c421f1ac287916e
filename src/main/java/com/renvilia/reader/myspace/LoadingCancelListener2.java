/*
 * When the loading hint is cancelled, sets the flag that makes handleResult drop the next reply,
 * and shows the cancel view if no list has loaded.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.txcf.mainscreen.LoadingCancelListener;

class LoadingCancelListener2 implements LoadingCancelListener {
	final RecentlyReadMore parent;

	LoadingCancelListener2(RecentlyReadMore recentlyReadMore) {
		parent = recentlyReadMore;
	}

	@Override
	public void onLoadingCancel() {
		this.parent.cancelled = true;
		if(!this.parent.loaded) {
			this.parent.showCancelView();
		}
	}
}
