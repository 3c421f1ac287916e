/*
 * Turns a tap on a top tab into a selection: only a tag that differs from selectedTab is stored,
 * highlighted and passed to selectionListener, so tapping the current tab again does nothing.
 */
package com.renvilia.reader.txcf.mainscreen;

import android.view.View;

class TopNavigationClickListener implements View.OnClickListener {
	
	final TopNavigationView navigationView;
	
	TopNavigationClickListener(TopNavigationView view) {
		this.navigationView = view;
	}

	@Override
	public void onClick(View view) {
		String selectedTab = view.getTag().toString();

		if (!this.navigationView.selectedTab.equals(selectedTab)) {
			this.navigationView.selectedTab = selectedTab;
			this.navigationView.highlightTab(selectedTab);

			if (this.navigationView.selectionListener != null) {
				this.navigationView.selectionListener
						.onModeSelected(selectedTab);
			}
		}
	}
}
