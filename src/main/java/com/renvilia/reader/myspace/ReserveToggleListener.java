/*
 * Unless the owner reports no network, a click moves the owner's list to its next page and loads
 * it as a load-more, not a refresh.
 */
package com.renvilia.reader.myspace;

import android.view.View;

class ReserveToggleListener implements View.OnClickListener {
	final PresentBookListView owner;

	ReserveToggleListener(PresentBookListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		boolean show = owner.checkNoNetwork();
		if (show) {
			return;
		}
		owner.loadingMoreFlag = true;
		owner.pageNumber++;
		owner.refreshing = false;
		owner.loadPage();
	}
}
