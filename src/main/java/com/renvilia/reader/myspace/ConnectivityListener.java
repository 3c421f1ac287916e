/*
 * Reloads the owner's page once the connection check succeeds, unless a load-more is running
 * outside a refresh.
 */
package com.renvilia.reader.myspace;

import com.renvilia.reader.wlan.StateCallback;

class ConnectivityListener implements StateCallback {
	final PresentBookListView owner;

	ConnectivityListener(PresentBookListView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean success) {
		if (success == true && (owner.loadingMoreFlag == false || owner.refreshing)) {
			owner.loadPage();
		}
	}
}
