/*
 * Forwards any tap on its view to refresh on the BaseMainView given at construction.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final BaseMainView refreshTarget;

	RefreshClickListener(BaseMainView view) {
		this.refreshTarget = view;
	}

	@Override
	public void onClick(View view) {
		this.refreshTarget.refresh();
	}
}
